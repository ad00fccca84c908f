package com.kh.headgps.android.account;

import android.view.View;

/**
 * Passes the register button click to RegistPhotoFragment.submitRegistration for this parent.
 */
final class ParentResetClickListener implements View.OnClickListener {
	
	final RegistPhotoFragment parent;
	
	ParentResetClickListener( RegistPhotoFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		RegistPhotoFragment.submitRegistration( this.parent );
	}
};
