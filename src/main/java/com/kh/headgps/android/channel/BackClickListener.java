/*
 * Handles the left header button of ModifyChannelPassFragment by popping the host activity's
 * fragment back stack, which leaves that screen.
 */
package com.kh.headgps.android.channel;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final ModifyChannelPassFragment fragment;
	BackClickListener(ModifyChannelPassFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void onClick(View v) {			
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
