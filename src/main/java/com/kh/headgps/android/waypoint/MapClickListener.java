/*
 * Click handler that calls returnToResultMap on the Google Maps navigation activity it was built
 * with.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class MapClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v) {
		owner.returnToResultMap();
	}
	
	MapClickListener(WayPointResultNavigationMyMap owner) {
		this.owner = owner;
	}
	
	final WayPointResultNavigationMyMap owner;
}
