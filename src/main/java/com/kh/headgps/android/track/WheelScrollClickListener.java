/*
 * Handles the default-value button: it scrolls the wheel by minus its current index, for example
 * -5 from item 5, back toward item 0.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class WheelScrollClickListener implements View.OnClickListener {
	
	final TrackSettingFragment fragment;
	
	WheelScrollClickListener(TrackSettingFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onClick(View view) {
    	fragment.wheelView.scrollBy(-1 * fragment.wheelView.getCurrentItem());
    }
}
