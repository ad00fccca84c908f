package com.kh.headgps.android.waypoint;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(final View view) {
		WayPointResultNavigationMapAbc.access$4200(owner.owner);
	}
	
	NavigationClickListener(final NavigationMapAbcBubbleListener bubbleListener)
	{this.owner = bubbleListener;}
	
	final NavigationMapAbcBubbleListener owner;
}
