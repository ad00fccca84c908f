/*
 * Back button handler for ResetPassFragment that pops the activity's support fragment back stack,
 * so the previous back stack entry is restored.
 */
package com.kh.headgps.android.account;

import android.view.View;

/**
 * Back clicked
 */
final class ResetPassBackClickListener implements View.OnClickListener {
	
	final ResetPassFragment fragment;
	
	ResetPassBackClickListener( ResetPassFragment frag ) {
		fragment = frag;
	}
	
	@Override
	public void onClick(View view) {
		this.fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
};
