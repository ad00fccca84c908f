/*
 * Gives the user tile press feedback: finger down shows the highlight icon with a violet label,
 * and finger up restores the normal icon with a white label; other actions change nothing.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class UserTouchListener implements View.OnTouchListener {
	final SecondFragment owner;

	UserTouchListener(SecondFragment f) {
		this.owner = f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.userImg.setImageResource(R.drawable.second_user_highlight_z);
			owner.userTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_violet));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.userImg.setImageResource(R.drawable.second_user_normal_z);
			owner.userTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_white));
		}
		// Returning false keeps the event unconsumed, so UserClickListener still receives the
		// click.
		return false;
	}
}
