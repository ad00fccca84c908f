/*
 * When wheel scrolling stops, records the current item plus one as the fragment's pendingValue,
 * for example item 0 becomes 1, ready to be saved as TrackSettingValue.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.View.wheel.OnWheelScrollListener;

final class WheelSelectionListener implements OnWheelScrollListener {
    
	final TrackSettingFragment fragment;
	
	WheelSelectionListener(TrackSettingFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onScrollingFinished() {
    	fragment.pendingValue = Integer.valueOf(fragment.wheelView.getCurrentItem()) + 1;
    }
}
