/*
 * Start and stop toggle for AMap navigation. The header's right button text is the only state:
 * while it reads stop, a click turns navigation off, and otherwise it turns it on.
 */
package com.kh.headgps.android.waypoint;

import android.content.IntentFilter;
import android.view.View;

import com.kh.headgps.android.R;

final class NavigationToggleListener implements View.OnClickListener
{
	@Override
	public final void onClick(final View view) {
		if (owner.headView.getRightButton().getText().equals(owner.getString(R.string.stop))) {
			owner.headView.getRightButton().setText(owner.getString(R.string.Restore));
			owner.gpsMode = 0;
			owner.app11.setNavigationFile(null);
			// Stopping clears the navigation file, calls requestGpsStop and unregisters the GPS
			// receiver if one is registered.
			owner.requestGpsStop();
			if (owner.gpsReceiver != null) {
				owner.unregisterReceiver(owner.gpsReceiver);
				owner.gpsReceiver = null;
			}
		} else {
			owner.headView.getRightButton().setText(owner.getString(R.string.stop));
			owner.gpsMode = 1;
			owner.app11.setNavigationFile(owner.filePath);
			owner.requestGpsStart();
			// A fresh MapGpsReceiver is created on every start and listens for the gps service
			// action.
			owner.gpsReceiver = new MapGpsReceiver(owner, (byte) 0);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.kh.headgps.android.service.gps");
			owner.activity.registerReceiver(owner.gpsReceiver, intentFilter);
		}
		// This runs in both branches, so the stored page size always equals gpsMode: 0 off, 1 on.
		owner.app11.setPageSize(owner.gpsMode);
	}
	
	NavigationToggleListener(final WayPointResultNavigationMapAbc owner) {
		this.owner = owner;
	}
	
	final WayPointResultNavigationMapAbc owner;
}
