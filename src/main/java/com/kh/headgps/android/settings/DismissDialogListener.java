package com.kh.headgps.android.settings;

import android.content.DialogInterface;

/**
 * Behaves like CancelDialogListener: cancels the dialog and ignores which.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final ConfigFragment owner;
	
	DismissDialogListener(ConfigFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
