package com.kh.headgps.android.waypoint;

import android.view.View;

final class FifthActionClickListener implements android.view.View.OnClickListener
{
	final WayPointShareFragment owner;

	FifthActionClickListener(WayPointShareFragment fragment)
	{
		owner = fragment;
	}

	public void onClick(View view)
	{
		// Any click runs shareCurrentLocation on the owner; the view is unused.
		owner.shareCurrentLocation();
	}
}
