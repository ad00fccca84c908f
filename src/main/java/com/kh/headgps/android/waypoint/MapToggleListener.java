/*
 * Start and stop toggle for navigation on the Google Maps screen. The right header button's label
 * serves as the state: while it shows the stop text, navigation is running.
 */
package com.kh.headgps.android.waypoint;

import android.content.IntentFilter;
import android.view.View;

import com.kh.headgps.android.R;

final class MapToggleListener implements View.OnClickListener
{
	@Override
	public final void onClick(View v) {
		// Stopping clears the navigation file, stops the service and unregisters the receiver;
		// starting does the reverse with a new MapGpsReceiverAlt for the gps service action.
		if (owner.userPanel.getRightButton().getText().equals(owner.getString(R.string.stop))) {
			owner.userPanel.getRightButton().setText(owner.getString(R.string.Restore));
			owner.navMode = 0;
			owner.app12.setNavigationFile(null);
			owner.stopNavigationService();
			if (owner.gpsReceiver != null) {
				owner.unregisterReceiver(owner.gpsReceiver);
				// Nulling the field means a second stop skips unregistering.
				owner.gpsReceiver = null;
			}
		}
		else {
			owner.userPanel.getRightButton().setText(owner.getString(R.string.stop));
			owner.navMode = 1;
			owner.app12.setNavigationFile(owner.fileName);
			owner.startNavigationService();
			owner.gpsReceiver = new MapGpsReceiverAlt(owner, (byte) 0);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.kh.headgps.android.service.gps");
			owner.activity.registerReceiver(owner.gpsReceiver, intentFilter);
		}
		// This runs in both branches, so the stored page size always mirrors navMode: 0 stopped, 1
		// running.
		owner.app12.setPageSize(owner.navMode);
	}
	
	MapToggleListener(WayPointResultNavigationMyMap owner) {
		this.owner = owner;
	}
	
	final WayPointResultNavigationMyMap owner;
}
