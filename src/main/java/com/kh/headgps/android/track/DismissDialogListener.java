/*
 * Dialog button handler that dismisses the dialog whose button was pressed, so any cancel listener
 * it has is not called.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final TrackNew trackNew;

	DismissDialogListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}
}
