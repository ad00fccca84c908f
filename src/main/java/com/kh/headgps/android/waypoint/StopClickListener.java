package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Forwards taps to GeoInputFragment.returnToNewWayPoint for the fragment given at construction.
 */
final class StopClickListener implements View.OnClickListener {

	final GeoInputFragment fragment;
	
	StopClickListener(GeoInputFragment inputFragment) {
		this.fragment = inputFragment;
	}
	
	@Override
	public final void onClick(View v) {
		GeoInputFragment.returnToNewWayPoint(fragment);
	}
}
