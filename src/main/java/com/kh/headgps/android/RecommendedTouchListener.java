/*
 * Gives the recommended tile press feedback: on finger down it shows the highlight icon and a
 * violet label, and on finger up it shows the normal icon and a white label, through the owner's
 * package-visible fields.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class RecommendedTouchListener implements View.OnTouchListener {
	final SecondFragment owner;

	RecommendedTouchListener(SecondFragment f) {
		this.owner = f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.recommendedImg
					.setImageResource(R.drawable.second_recommended_highlight_z);
			owner.recommendedTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_violet));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.recommendedImg
					.setImageResource(R.drawable.second_recommended_normal_z);
			owner.recommendedTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_white));
		}
		// Returning false leaves the event unconsumed, so the view's own handling still runs and
		// RecommendedClickListener still gets the click.
		return false;
	}
}
