/*
 * Click handler for the create button on the Abc my-location screen: it shows a progress dialog,
 * then hands the save work to the screen's static worker starter.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.view.View;

import com.kh.headgps.android.R;

final class AbcMyLocationCreateWayPointListener implements View.OnClickListener
{
	final WayPointMapAbcMyLocation location;
	
	AbcMyLocationCreateWayPointListener(WayPointMapAbcMyLocation location)
	{
		this.location=location;
	}
	
	public final void onClick(View view)
	{
		// Kept on the screen so AbcMyLocationResultHandler can dismiss it when message 1 arrives.
		location.progressDialog = ProgressDialog.show(location.activity,
			location.getResources().getString(R.string.WayPointCreate),
			location.getResources().getString(R.string.HeadGpsLoading));
		WayPointMapAbcMyLocation.startWorkerThread(location);
	}
	
}
