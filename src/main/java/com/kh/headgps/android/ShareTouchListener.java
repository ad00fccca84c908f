/*
 * Gives the share tile press feedback: finger down shows the highlight icon with a violet label,
 * and finger up restores the normal icon with a white label; other actions change nothing.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class ShareTouchListener implements View.OnTouchListener {
	final SecondFragment owner;

	ShareTouchListener(SecondFragment f) {
		this.owner = f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.shareImg.setImageResource(R.drawable.second_share_highlight_z);
			owner.shareTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_violet));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.shareImg.setImageResource(R.drawable.second_share_normal_z);
			owner.shareTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_white));
		}
		// Returning false keeps the event unconsumed, so the share tile's click listener still
		// runs.
		return false;
	}
}
