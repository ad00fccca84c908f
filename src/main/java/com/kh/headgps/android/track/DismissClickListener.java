/*
 * Dialog button callback that dismisses the clicked dialog, which closes it without going through
 * the cancel path or its listener.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

final class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {
	DismissClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}

	final TrackNewOpenStreetMap map;
}
