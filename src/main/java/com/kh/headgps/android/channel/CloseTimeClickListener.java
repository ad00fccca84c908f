/*
 * Opens a time picker for the channel close time and hands it a snapshot of the whole modify form
 * taken by collectFormState.
 */
package com.kh.headgps.android.channel;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.TimePickerFragment;

/**
 * "頻道關閉時間" 按鈕點擊事件
 */
final class CloseTimeClickListener implements View.OnClickListener {
	final ModifyChannelFragment fragment;
	
	/**
	 * 建構子
	 * @param fragment ModifyChannelFragment
	 */
	CloseTimeClickListener(ModifyChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		TimePickerFragment timeFragment = new TimePickerFragment("MODIFY");
		// The "closetime" argument records curclick as closetime in that snapshot.
		timeFragment.setArguments(fragment.collectFormState("closetime"));
		PageNavigator.addFragment(fragment.getActivity(), timeFragment, true);
	}
}
