/*
 * Handles the default-value button of the value setting screen by moving the wheel back to its
 * start.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ReverseClickListener implements android.view.View.OnClickListener
{
	final WayPointSettingFragment fragment;
	
	ReverseClickListener(WayPointSettingFragment waypointsettingfragment)
    {
		fragment = waypointsettingfragment;
    }

	// Scrolls the wheel back to the first item
	@Override
	public final void onClick(View view)
	{
		// Scrolling by minus the current index lands on index 0; from item 5, for example, this
		// calls scrollBy(-5).
		fragment.wheelView.scrollBy(-1 * fragment.wheelView.getCurrentItem());
	}
}
