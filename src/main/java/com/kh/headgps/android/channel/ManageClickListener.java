/*
 * Handles the left header button of the online user screen by opening a new ChannelFragment
 * through PageNavigator.addFragment with the flag set to true.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class ManageClickListener implements View.OnClickListener {
	final OnlineUserFragment fragment;
	ManageClickListener(OnlineUserFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void onClick(View v) {						
		ChannelFragment fr = new ChannelFragment();
		PageNavigator.addFragment(fragment.getActivity(), fr, true);
	}
}
