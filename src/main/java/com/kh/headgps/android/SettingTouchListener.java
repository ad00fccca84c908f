/*
 * Gives the setting tile press feedback: finger down shows the highlight icon with a violet label,
 * and finger up restores the normal icon with a white label; other actions change nothing.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class SettingTouchListener implements View.OnTouchListener {
	final SecondFragment owner;

	SettingTouchListener(SecondFragment f) {
		this.owner = f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.settingImg.setImageResource(R.drawable.second_setting_highlight_z);
			owner.settingTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_violet));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.settingImg.setImageResource(R.drawable.second_setting_normal_z);
			owner.settingTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_white));
		}
		// Returning false keeps the event unconsumed, so SettingClickListener still receives the
		// click afterwards.
		return false;
	}
}
