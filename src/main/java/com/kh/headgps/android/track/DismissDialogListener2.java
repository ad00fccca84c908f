/*
 * Dialog button handler that closes the clicked dialog and leaves the track screen state
 * untouched.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final TrackNewMapAbc activity;
	
	DismissDialogListener2(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
