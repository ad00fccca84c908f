/*
 * Click handler that passes its OpenStreetMap navigation activity to the static
 * showWayPointResult, the same call the popup button makes.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

	final class OsmClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v)
		  {
		    WayPointResultNavigationOpenStreetMap.showWayPointResult(owner);
		  }
		
	  OsmClickListener(WayPointResultNavigationOpenStreetMap owner) {
		  this.owner = owner;
	  }
	  
	  final WayPointResultNavigationOpenStreetMap owner;
	}
