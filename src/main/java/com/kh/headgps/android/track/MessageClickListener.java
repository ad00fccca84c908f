/*
 * Button callback that stores the app's device state and the pending action "Message". It then
 * opens messages through openMessageAfterStop when the state is null, or otherwise dispatches the
 * pending action.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class MessageClickListener implements View.OnClickListener {
	MessageClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(View view) {
		map.recordState = map.app.getDeviceOs();
		map.pendingAction = "Message";
		if (map.recordState == null)
			TrackNewOpenStreetMap.openMessageAfterStop(map);
		else
			map.dispatchPendingAction();
	}

	final TrackNewOpenStreetMap map;
}
