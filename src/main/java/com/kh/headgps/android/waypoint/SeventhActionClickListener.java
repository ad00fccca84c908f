package com.kh.headgps.android.waypoint;

import android.view.View;

final class SeventhActionClickListener implements android.view.View.OnClickListener
{
	final WayPointShareFragment owner;

	SeventhActionClickListener(WayPointShareFragment fragment)
	{
		owner = fragment;
	}

	public void onClick(View view)
	{
		// Any click runs sendShare on the owner; the view is unused.
		owner.sendShare();
	}
}
