/*
 * Click handler that leaves the my-location screen for FragmentMain with index WayPointNew in the
 * extras.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class MyLocationNewWayPointListener implements View.OnClickListener
{
	final WayPointMapMyLocation location;
	
	MyLocationNewWayPointListener(WayPointMapMyLocation location)
	{
		this.location=location;
	}
	
	public final void onClick(View view)
	{
		Intent saveOrLocateActivity = new Intent(location.activity,FragmentMain.class);
		Bundle currentLocationOrMapSelect = new Bundle();
		currentLocationOrMapSelect.putString("index","WayPointNew");
		saveOrLocateActivity.putExtras(currentLocationOrMapSelect);
		// CLEAR_TOP reuses an existing FragmentMain by clearing the activities above it.
		saveOrLocateActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		location.startActivity(saveOrLocateActivity);
		// Finished after the launch so this screen is not left on the back stack.
		location.finish();
	}
	
}
