/*
 * Map button handler for the channel info page. It passes the channel id in a bundle to
 * PageNavigator.startMapActivity together with a list of map activity classes.
 */
package com.kh.headgps.android.channel;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.message.MessageGaoMap;
import com.kh.headgps.android.message.MessageMap;
import com.kh.headgps.android.message.MessageOpenStreetMap;

final class ChannelInfoMapClickListener implements android.view.View.OnClickListener {
	final ChannelInfoFragment outer;
	ChannelInfoMapClickListener(ChannelInfoFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v) {
		Bundle args = new Bundle();
		args.putString("channelid", outer.channelId);
		// When MapUtil.hasNoMaps is true, MessageMap is listed first. Otherwise MessageGaoMap
		// fills both leading positions, and MessageOpenStreetMap is third in either case.
		if( MapUtil.hasNoMaps(outer.getActivity()) ){
			PageNavigator.startMapActivity(outer.getActivity(), args, MessageMap.class, MessageGaoMap.class, MessageOpenStreetMap.class, false);
		}else{
			PageNavigator.startMapActivity(outer.getActivity(), args, MessageGaoMap.class, MessageGaoMap.class, MessageOpenStreetMap.class, false);
		}
	}
}
