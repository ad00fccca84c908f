/*
 * Click handler that leaves the map-select screen for FragmentMain, passing index WayPointNew in
 * the extras.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class SelectNewWayPointListener implements View.OnClickListener
{
	final WayPointMapSelect select;
	
	SelectNewWayPointListener(WayPointMapSelect select)
	{
		this.select=select;
	}
	
	public final void onClick(View view)
	{
		Intent saveOrLocateActivity = new Intent(select.activity,FragmentMain.class);
		Bundle currentLocationOrMapSelect = new Bundle();
		currentLocationOrMapSelect.putString("index","WayPointNew");
		saveOrLocateActivity.putExtras(currentLocationOrMapSelect);
		// CLEAR_TOP clears activities above an existing FragmentMain instead of stacking another.
		saveOrLocateActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This screen is finished before the launch call.
		select.finish();
		select.startActivity(saveOrLocateActivity);
	}
	
}
