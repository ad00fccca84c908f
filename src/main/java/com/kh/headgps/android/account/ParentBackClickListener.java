/*
 * Click handler that leaves the owning RegistPhotoFragment by popping the top entry off its
 * activity's support fragment back stack.
 */
package com.kh.headgps.android.account;

import android.view.View;

final class ParentBackClickListener implements View.OnClickListener {
	
	final RegistPhotoFragment parent;
	
	ParentBackClickListener( RegistPhotoFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) {
		this.parent.getActivity().getSupportFragmentManager().popBackStack();
	}
};
