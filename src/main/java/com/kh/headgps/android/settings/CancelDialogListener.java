/*
 * Handles a dialog button press by cancelling the dialog whose button was pressed, whichever
 * button that was.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final ConfigFragment owner;
	
	CancelDialogListener(ConfigFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}

}
