/*
 * Dialog button callback that cancels the clicked dialog, so any cancel listener set on it runs
 * before the dialog closes.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	CancelClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}

	final TrackNewOpenStreetMap map;
}
