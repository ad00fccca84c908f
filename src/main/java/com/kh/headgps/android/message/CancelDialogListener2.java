/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button was pressed.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final MessageGaoMap map;
	CancelDialogListener2(MessageGaoMap map) {
		this.map = map;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
