/*
 * Opens the change-password screen for the current channel, passing the channel id and the name as
 * currently typed, including edits not yet submitted.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

/**
 * "變更頻道密碼" 按鈕點擊事件
 */
final class PassClickListener implements View.OnClickListener {
	final ModifyChannelFragment fragment;
	
	/**
	 * 建構子
	 * @param fragment ModifyChannelFragment
	 */
	PassClickListener(ModifyChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		PageNavigator.addFragment(
			fragment.getActivity(),
			new ModifyChannelPassFragment(fragment.channelId,fragment.nameInput.getText().toString()),
			true);
	}
}
