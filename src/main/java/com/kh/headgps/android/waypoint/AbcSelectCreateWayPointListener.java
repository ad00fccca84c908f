/*
 * Click handler for the create button on the Abc map-select screen: it shows a progress dialog,
 * then starts the save through the screen's static worker starter.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.view.View;

import com.kh.headgps.android.R;

final class AbcSelectCreateWayPointListener implements View.OnClickListener
{
	final WayPointMapAbcSelect select;
	
	AbcSelectCreateWayPointListener(WayPointMapAbcSelect select)
	{
		this.select=select;
	}
	
	public final void onClick(View view)
	{
		// Stored on the screen for AbcSelectResultHandler to dismiss on message 1.
		select.progressDialog = ProgressDialog.show(select.activity,
			select.getResources().getString(R.string.WayPointCreate),
			select.getResources().getString(R.string.HeadGpsLoading));
		WayPointMapAbcSelect.startWorkerThread(select);
	}
	
}
