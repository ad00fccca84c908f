/*
 * Records the type wheel's position as a 1-based index once scrolling stops, so item 0 becomes
 * selectedIndex 1, matching the selectedIndex - 1 the fragment uses to position the wheel.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.View.wheel.OnWheelScrollListener;

final class TypeWheelListener implements OnWheelScrollListener
{
	final WayPointTypeSettingFragment fragment;
	
	TypeWheelListener(WayPointTypeSettingFragment waypointtypesettingfragment)
    {
		this.fragment = waypointtypesettingfragment;
    }

	@Override
	public final void onScrollingFinished()
    {
        Integer integer = Integer.valueOf(fragment.wheelView.getCurrentItem());
        fragment.selectedIndex = integer.intValue() + 1;
    }
}
