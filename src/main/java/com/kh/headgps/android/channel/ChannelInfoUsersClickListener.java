/*
 * Users button handler: it opens OnlineUserFragment for the current channel with an owner flag.
 */
package com.kh.headgps.android.channel;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class ChannelInfoUsersClickListener implements android.view.View.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoUsersClickListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v){
		boolean is_owner = false;
		// channelOwner stays empty until the info reply arrives. Before then the flag is false,
		// unless userId is empty as well.
		if(outer.channelOwner.equals(outer.userId)){
			is_owner = true;
		}
		OnlineUserFragment f = new OnlineUserFragment();
		Bundle args = new Bundle();
		args.putString("channelid", outer.channelId);
		args.putBoolean("owner", is_owner);
    	f.a(args);
    	PageNavigator.addFragment(outer.getActivity(), f, true);
	}
}
