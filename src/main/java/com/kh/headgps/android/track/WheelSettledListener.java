/*
 * When wheel scrolling stops, stores the wheel's current item in the fragment as selectedIndex,
 * one above the zero-based wheel position.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.View.wheel.OnWheelScrollListener;

final class WheelSettledListener implements OnWheelScrollListener {
	final TrackTypeFragment owner;

	WheelSettledListener(TrackTypeFragment trackTypeFragment) {
		owner = trackTypeFragment;
	}
	@Override
	public final void onScrollingFinished() {
		int retIndex = Integer.valueOf(owner.wheelView.getCurrentItem()).intValue();
		owner.selectedIndex = retIndex + 1;
	}
}
