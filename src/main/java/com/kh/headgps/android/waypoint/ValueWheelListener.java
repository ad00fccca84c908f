/*
 * Records the value wheel's position as a 1-based value once scrolling stops, so item 0 becomes 1,
 * the form saved under WayPointSettingValue.
 */
package com.kh.headgps.android.waypoint;

final class ValueWheelListener implements com.kh.headgps.android.View.wheel.OnWheelScrollListener
{
	final WayPointSettingFragment fragment;
	
	ValueWheelListener(WayPointSettingFragment waypointsettingfragment)
	{
		this.fragment = waypointsettingfragment;
	}

	@Override
	public final void onScrollingFinished()
	{
		Integer integer = Integer.valueOf(fragment.wheelView.getCurrentItem());
		fragment.selectedValue = integer.intValue() + 1;
	}
}
