package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Forwards taps to GeoInputFragment.createFromInput for the fragment given at construction.
 */
final class StartClickListener implements View.OnClickListener {
	
	final GeoInputFragment fragment;
	
	StartClickListener(GeoInputFragment inputFragment) {
		this.fragment = inputFragment;
	}
	
	@Override
	public final void onClick(View v) {
		GeoInputFragment.createFromInput(fragment);
	}
}
