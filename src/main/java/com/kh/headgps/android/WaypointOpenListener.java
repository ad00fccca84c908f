/*
 * Click listener that hides the fragment's converLayout, then pushes a new WayPointLocalFragment
 * through PageNavigator with the flag false.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.WayPointLocalFragment;

/**
 * 类说明：打开所有WayPoint
 */
final class WaypointOpenListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	WaypointOpenListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void onClick(View v) {    	
    	//隐藏
    	HeadGpsHomeFragment.hideConverLayout(owner);
    	PageNavigator.addFragment(owner.getActivity(), new WayPointLocalFragment(), false);
    }
}
