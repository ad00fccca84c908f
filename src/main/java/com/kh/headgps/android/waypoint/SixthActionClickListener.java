package com.kh.headgps.android.waypoint;

import android.view.View;

final class SixthActionClickListener implements android.view.View.OnClickListener
{
	final WayPointShareFragment owner;

	SixthActionClickListener(WayPointShareFragment fragment)
	{
		owner = fragment;
	}

	public void onClick(View view)
	{
		// Any click runs goBack on the owner; the view is unused.
		owner.goBack();
	}
}
