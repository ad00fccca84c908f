/*
 * Click handler that opens the way point result for the map screen it holds, the same target the
 * popup button reaches through the gesture listener.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ButtonClickListener implements android.view.View.OnClickListener
{
	final WayPointResultOpenStreetMap map;
	
	ButtonClickListener(WayPointResultOpenStreetMap waypointresultopenstreetmap)
	{
		this.map = waypointresultopenstreetmap;
	}

	@Override
	public final void onClick(View view)
    {
        WayPointResultOpenStreetMap.showWayPointResult(map);
    }
}
