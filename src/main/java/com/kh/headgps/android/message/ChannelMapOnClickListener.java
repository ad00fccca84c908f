package com.kh.headgps.android.message;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;

/**
 * <li>频道列表的每一项和对应按钮的监听器</li>
 * 
 */
final class ChannelMapOnClickListener implements View.OnClickListener {
	ChannelMapOnClickListener(final MessageGaoMap GaoMapZ,
			final ChannelRecord item) {
		this.gaoMap = GaoMapZ;
		this.channel = item;
	}

	@Override
	public final void onClick(final View v) {
		Bundle b = new Bundle();
		b.putString("channelid", this.channel.getId());
		if (MapUtil.hasNoMaps(this.gaoMap.self)) {
			PageNavigator.startMapActivity(this.gaoMap.self, b,
					MessageMap.class, MessageGaoMap.class,
					MessageOpenStreetMap.class, true);
		} else {
			PageNavigator.startMapActivity(this.gaoMap.self, b,
					MessageGaoMap.class, MessageGaoMap.class,
					MessageOpenStreetMap.class, true);
		}
	}

	private final ChannelRecord channel;
	final MessageGaoMap gaoMap;
}
