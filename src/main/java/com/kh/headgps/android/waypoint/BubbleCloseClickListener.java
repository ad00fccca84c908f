/*
 * Hides the map popup when clicked, and leaves it alone if it is already gone or invisible.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class BubbleCloseClickListener implements android.view.View.OnClickListener
{
	final WayPointResultOpenStreetMap map;
	
	BubbleCloseClickListener(WayPointResultOpenStreetMap waypointresultopenstreetmap)
	{
		this.map = waypointresultopenstreetmap;
	}

	@Override
	public final void onClick(View view)
    {
        // GONE rather than INVISIBLE, so the popup also stops taking layout space in the map view.
        if(map.popupView.getVisibility() == View.VISIBLE)
            map.popupView.setVisibility(View.GONE);
    }
}
