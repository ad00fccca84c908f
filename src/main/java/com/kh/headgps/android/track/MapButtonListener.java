/*
 * Click handler for the map button: with a recording state present it queues "Map" in
 * pendingTarget for handlePendingTarget, and with none it calls openMapAndStop directly.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class MapButtonListener implements View.OnClickListener {

	final TrackNew trackNew;

	MapButtonListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		trackNew.recordState = trackNew.app.getDeviceOs();
		trackNew.pendingTarget = "Map";
		if (trackNew.recordState != null) {
			trackNew.handlePendingTarget();
		} else {
			trackNew.openMapAndStop();
		}
	}
}
