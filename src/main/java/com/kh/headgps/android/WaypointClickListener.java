/*
 * Opens the waypoint tile target: each click passes a new WayPointMainFragment to PageNavigator
 * with the owner's activity and flag false.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.WayPointMainFragment;

final class WaypointClickListener implements View.OnClickListener {

	final SecondFragment owner;
	
	WaypointClickListener(SecondFragment sf)
	{
		super();
		
		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		WayPointMainFragment fragment = new WayPointMainFragment();
		// The owner must be attached for getActivity() to supply the activity.
		PageNavigator.addFragment(owner.getActivity(), fragment, false);
	}

}
