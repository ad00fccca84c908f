/*
 * Returns from the modify screen to the channel list by adding a new ChannelFragment when the
 * header's left button is tapped.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

/**
 * 第一個標頭列點擊事件
 */
final class FirstBarClickListener implements View.OnClickListener {
	final ModifyChannelFragment fragment;
	
	/**
	 * 建構子
	 * @param fragment ModifyChannelFragment
	 */
	FirstBarClickListener(ModifyChannelFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		PageNavigator.addFragment(fragment.getActivity(), new ChannelFragment(), true);
	}
}
