/*
 * Opens the map for the online user screen's channel, passing the fragment's channel id under
 * "channelid" in the arguments bundle.
 */
package com.kh.headgps.android.channel;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.message.MessageGaoMap;
import com.kh.headgps.android.message.MessageMap;
import com.kh.headgps.android.message.MessageOpenStreetMap;

final class MapClickListener implements View.OnClickListener {
	final OnlineUserFragment fragment;
	MapClickListener(OnlineUserFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putString("channelid", fragment.channelId);
		
		// The branches differ only in the first map class passed: MessageMap when
		// MapUtil.hasNoMaps reports true for the activity, MessageGaoMap otherwise; all other
		// arguments are the same.
		if (MapUtil.hasNoMaps(fragment.getActivity())) {
			PageNavigator.startMapActivity(fragment.getActivity(), args, MessageMap.class,
					MessageGaoMap.class,MessageOpenStreetMap.class,false);
		} else {
			PageNavigator.startMapActivity(fragment.getActivity(), args,
					MessageGaoMap.class,MessageGaoMap.class,MessageOpenStreetMap.class,false);
		}
		
	}
}
