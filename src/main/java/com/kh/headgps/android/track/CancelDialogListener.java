/*
 * Dialog button handler that cancels, rather than dismisses, the dialog whose button was pressed,
 * so the dialog's cancel listener also runs.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

final class CancelDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final TrackNewMapAbc trackNewMapAbc;

	CancelDialogListener(TrackNewMapAbc trackNewMapAbc) {
		super();
		this.trackNewMapAbc = trackNewMapAbc;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
