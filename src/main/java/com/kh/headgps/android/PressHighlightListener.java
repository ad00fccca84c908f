/*
 * Touch listener that switches SecondFragment's search icon and text colour to the highlighted
 * look on press and back to normal on release.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class PressHighlightListener implements View.OnTouchListener {
	final SecondFragment holder;

	PressHighlightListener(SecondFragment holder) {
		this.holder = holder;
	}

	@Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			holder.searchImg.setImageResource(R.drawable.second_search_highlight_z);
			holder.searchTv.setTextColor(holder.getActivity().getResources().getColor(R.color.hg_violet));
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			holder.searchImg.setImageResource(R.drawable.second_search_normal_z);
			holder.searchTv.setTextColor(holder.getActivity().getResources().getColor(R.color.hg_white));
		}

		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
