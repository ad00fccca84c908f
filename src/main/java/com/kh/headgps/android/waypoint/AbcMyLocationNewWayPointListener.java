/*
 * Click handler that leaves the Abc my-location screen for FragmentMain, passing index WayPointNew
 * in the intent extras.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class AbcMyLocationNewWayPointListener implements View.OnClickListener
{
	final WayPointMapAbcMyLocation location;
	
	AbcMyLocationNewWayPointListener(WayPointMapAbcMyLocation location)
	{
		this.location=location;
	}
	
	public final void onClick(View view)
	{
		Intent saveOrLocateActivity = new Intent(location.activity,FragmentMain.class);
		Bundle currentLocationOrMapSelect = new Bundle();
		currentLocationOrMapSelect.putString("index","WayPointNew");
		saveOrLocateActivity.putExtras(currentLocationOrMapSelect);
		// CLEAR_TOP removes activities stacked above an existing FragmentMain rather than adding
		// another copy on top.
		saveOrLocateActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		location.startActivity(saveOrLocateActivity);
		// Finishing after the launch keeps this screen off the back stack.
		location.finish();
	}
	
}
