/*
 * Map button handler. A non-null value from getDeviceOs means a recording state exists, so the
 * pending Map action goes through handlePendingAction; otherwise the map opens directly with a
 * reset.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

final class MapButtonListener2 implements OnClickListener {
	final TrackNewMapAbc activity;
	
	MapButtonListener2(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View view) {
		activity.recordState = activity.app.getDeviceOs();
		activity.pendingAction = "Map";
		if (activity.recordState != null) {
			activity.handlePendingAction();
		} else {
			TrackNewMapAbc.openMapWithReset(activity);
		}
	}
}
