/*
 * Click handler that hides the OpenStreetMap activity's popup view if it is currently visible; a
 * hidden or gone popup is left as it is.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

	final class HideBubbleClickListener implements View.OnClickListener
	{
		@Override
		public final void onClick(View v) {
			if (owner.popupView.getVisibility() == View.VISIBLE) {
				owner.popupView.setVisibility(View.GONE);
			}
		}
		
		HideBubbleClickListener(WayPointResultNavigationOpenStreetMap owner)
		{this.owner = owner;}
		
		final WayPointResultNavigationOpenStreetMap owner;
	}
