package com.kh.headgps.android.waypoint;

import android.view.View;

	final class HideBubbleClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View v) {
			if (owner.popupView.getVisibility() == 0) {
				owner.popupView.setVisibility(8);
			}
		}
		
		HideBubbleClickListener(WayPointResultNavigationOpenStreetMap owner)
		{this.owner = owner;}
		
		final WayPointResultNavigationOpenStreetMap owner;
	}
