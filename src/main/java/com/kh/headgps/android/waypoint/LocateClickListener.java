package com.kh.headgps.android.waypoint;

import android.view.View;

final class LocateClickListener implements android.view.View.OnClickListener
{
	final WayPointResultOpenStreetMap map;
	
	LocateClickListener(WayPointResultOpenStreetMap waypointresultopenstreetmap)
	{
		this.map = waypointresultopenstreetmap;
	}

	@Override
	public final void onClick(View view)
    {
        // Delegates to the static returnToResult with the owning map screen.
        WayPointResultOpenStreetMap.returnToResult(map);
    }
}
