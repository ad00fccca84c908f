/*
 * Button callback that stores the app's device state and the pending action "Manager". It then
 * dispatches that action if the state is non-null, or otherwise opens the main page at index
 * MyMap_Manage.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class ManageClickListener implements View.OnClickListener {
	ManageClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(View v) {
		map.recordState = map.app.getDeviceOs();
		map.pendingAction = "Manager";
		if (map.recordState != null)
			map.dispatchPendingAction();
		else
			TrackNewOpenStreetMap.openMainPageAfterStop(map, "index", "MyMap_Manage");
	}

	final TrackNewOpenStreetMap map;
}
