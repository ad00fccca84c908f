package com.kh.headgps.android.account;

import android.view.View;

/**
 * Passes a reset button click to RegistPhotoFragment.sendResetPassRequest for this parent.
 */
final class ParentResetClickListener implements View.OnClickListener {
	
	final RegistPhotoFragment parent;
	
	ParentResetClickListener( RegistPhotoFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		RegistPhotoFragment.sendResetPassRequest( this.parent );
	}
};
