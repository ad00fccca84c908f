/*
 * Click listener for the positive button of the empty-address alert in AddressInputFragment; it
 * keeps a reference to the fragment.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class OkDialogListener implements DialogInterface.OnClickListener {
	OkDialogListener(AddressInputFragment owner) {
		this.owner = owner;
	}
	
	final AddressInputFragment owner;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
