/*
 * Click handler for the create button on the map-select screen: it shows a progress dialog and
 * starts the save through the screen's static starter.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.view.View;

import com.kh.headgps.android.R;

final class SelectCreateWayPointListener implements View.OnClickListener
{
	final WayPointMapSelect select;
	
	SelectCreateWayPointListener(WayPointMapSelect select)
	{
		this.select=select;
	}
	
	public final void onClick(View view)
	{
		// Kept on the screen for SelectResultHandler to dismiss on message 1.
		select.progressDialog = ProgressDialog.show(select.activity,
			select.getResources().getString(R.string.WayPointCreate),
			select.getResources().getString(R.string.HeadGpsLoading));
		WayPointMapSelect.startWayPointThread(select);
	}
	
}
