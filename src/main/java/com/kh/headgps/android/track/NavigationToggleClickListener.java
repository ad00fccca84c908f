/*
 * Switches the OpenStreetMap navigation screen between following and stopped, using the right
 * header button's label as its only record of state. Starting sets mapMode 1, records the track
 * file name with the app, starts the GPS service and registers a receiver for position broadcasts;
 * stopping clears the name, pauses the map and unregisters that receiver.
 */
package com.kh.headgps.android.track;

import android.content.IntentFilter;
import android.view.View;

import com.kh.headgps.android.R;

final class NavigationToggleClickListener implements View.OnClickListener {

	
	final TrackResultNavigationOpenStreetMap map;
	
	NavigationToggleClickListener(TrackResultNavigationOpenStreetMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View paramView) {
		if (map.headView.getRightButton().getText().equals(map.getString(R.string.stop))) {
			map.headView.getRightButton().setText(map.getString(R.string.Restore));
			map.mapMode = 0;
			map.app.setNavigationFileName(null);
			map.onPause();
			if (map.gpsReceiver != null) {
				map.unregisterReceiver(map.gpsReceiver);
				map.gpsReceiver = null;
			}
		} else {
			map.headView.getRightButton().setText(map.getString(R.string.stop));
			map.mapMode = 1;
			map.app.setNavigationFileName(map.fileName);
			map.startGpsService();
			map.gpsReceiver = new TrackResultNavigationOpenStreetMapGpsReceiver(map, (byte) 0);
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("com.kh.headgps.android.service.gps");
			map.activity.registerReceiver(map.gpsReceiver, localIntentFilter);
		}
		// Grid size follows the new mode in both branches, so it ends as 0 after stopping and 1
		// after starting.
		map.app.setGridSize(this.map.mapMode);
	}
}
