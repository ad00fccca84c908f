/*
 * Click handler for the manage action: it reads the recording state from app.getDeviceOs(), and
 * when one exists it queues "Manager" and defers to handlePendingAction; otherwise it opens the
 * main page's "MyMap_Manage" view at once.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class ManageButtonListener implements View.OnClickListener {

	final TrackNewMapAbc trackNewMapAbc;

	ManageButtonListener(TrackNewMapAbc trackNewMapAbc) {
		super();
		this.trackNewMapAbc = trackNewMapAbc;
	}

	@Override
	public final void onClick(View v) {
		trackNewMapAbc.recordState = trackNewMapAbc.app.getDeviceOs();
		trackNewMapAbc.pendingAction = "Manager";
		if (trackNewMapAbc.recordState != null) {
			trackNewMapAbc.handlePendingAction();
		} else {
			TrackNewMapAbc.openMainPageWithReset(trackNewMapAbc, "index",
					"MyMap_Manage");
		}
	}
}
