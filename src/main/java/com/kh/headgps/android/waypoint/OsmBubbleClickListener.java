/*
 * Click handler for the OpenStreetMap popup button; it calls showWayPointResult with the activity
 * reached through its gesture listener.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class OsmBubbleClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v) {
		WayPointResultNavigationOpenStreetMap.showWayPointResult(owner.owner);
	}
	
	OsmBubbleClickListener(OsmItemGestureListener owner) {
		this.owner = owner;
	}
	
	final OsmItemGestureListener owner;
}
