/*
 * Button callback that stores the app's device state and the pending action "Map". It then opens
 * the map through openMapAfterStop when the state is null, or otherwise dispatches the pending
 * action.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class MapClickListener implements View.OnClickListener {
	MapClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(View view) {
		map.recordState = map.app.getDeviceOs();
		map.pendingAction = "Map";
		if (map.recordState == null)
			TrackNewOpenStreetMap.openMapAfterStop(map);
		else
			map.dispatchPendingAction();
	}

	final TrackNewOpenStreetMap map;
}
