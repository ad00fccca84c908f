/*
 * Start and stop toggle for OpenStreetMap navigation, keyed on the header's right button text: if
 * it reads stop, navigation is switched off, and otherwise it is switched on.
 */
package com.kh.headgps.android.waypoint;

import android.content.IntentFilter;
import android.view.View;

import com.kh.headgps.android.R;

final class OsmToggleListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v) {
		if (owner.headView.getRightButton().getText().equals(owner.getString(R.string.stop))) {
			owner.headView.getRightButton().setText(owner.getString(R.string.Restore));
			owner.mapMode = 0;
			owner.app13.setNavigationFile(null);
			// Stopping clears the navigation file, calls stopGpsService and unregisters the
			// receiver, then nulls it so a later stop skips unregistering.
			WayPointResultNavigationOpenStreetMap.stopGpsService(owner);
			if (owner.gpsReceiver != null) {
				owner.unregisterReceiver(owner.gpsReceiver);
				owner.gpsReceiver = null;
			}
		}else{
			owner.headView.getRightButton().setText(owner.getString(R.string.stop));
			owner.mapMode = 1;
			owner.app13.setNavigationFile(owner.fileName);
			owner.startGpsService();
			owner.gpsReceiver = new OsmGpsReceiver(owner, (byte) 0);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.kh.headgps.android.service.gps");
			owner.activity.registerReceiver(owner.gpsReceiver, intentFilter);
		}
		// Both branches end here, so the stored page size equals mapMode: 0 off, 1 on.
		owner.app13.setPageSize(owner.mapMode);
	}
	
	OsmToggleListener(WayPointResultNavigationOpenStreetMap owner) {
		this.owner = owner;
	}
	final WayPointResultNavigationOpenStreetMap owner;
}
