/*
 * Click handler that calls returnToMain on the AMap navigation activity it was constructed with.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class MapToggleClickListener implements View.OnClickListener {
	@Override
	public final void onClick(final View view) {
		owner.returnToMain();
	}
	
	MapToggleClickListener(final WayPointResultNavigationMapAbc owner) {  
		this.owner = owner;
	}
	
	final WayPointResultNavigationMapAbc owner;
}
