package com.kh.headgps.android.map;

import android.view.View;

/**
 * Owner click listener.
 */
final class OwnerClickListener implements View.OnClickListener {

	/**
	 * Stores the owning activity.
	 */
	final MapAbc owner;

	/**
	 * Creates a new instance.
	 * 
	 * @param owner The owning activity.
	 */
	OwnerClickListener(MapAbc owner) {
		
		// Set the owner;
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		// Every click goes to the owner's toggleDialogLayout, whichever view was clicked.
		owner.toggleDialogLayout();
	}
}
