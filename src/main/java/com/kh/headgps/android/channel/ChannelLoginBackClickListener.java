/*
 * Back button handler for the join page. A tap shows a new ChannelFragment through
 * PageNavigator.addFragment, passing false where the info page's back button passes true.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class ChannelLoginBackClickListener implements android.view.View.OnClickListener {
	final ChannelLoginFragment outer;
	ChannelLoginBackClickListener(ChannelLoginFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v) {
		PageNavigator.addFragment(outer.getActivity(), new ChannelFragment(), false);
	}
}
