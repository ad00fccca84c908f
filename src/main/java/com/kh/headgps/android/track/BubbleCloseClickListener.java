/*
 * Hides the map's waypoint bubble when its close control is tapped, but only if the bubble is
 * currently fully visible.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class BubbleCloseClickListener implements View.OnClickListener {

	
	final TrackResultNavigationOpenStreetMap map;
	
	BubbleCloseClickListener(TrackResultNavigationOpenStreetMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View paramView) {
		if (map.popupView.getVisibility() == View.VISIBLE)
			map.popupView.setVisibility(View.GONE);
	}
}
