/*
 * Click handler for the message button: with a recording state present it queues "Message" in
 * pendingTarget for handlePendingTarget, and with none it calls openMessageAndStop directly.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class MessageButtonListener implements View.OnClickListener {

	final TrackNew trackNew;

	MessageButtonListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		trackNew.recordState = trackNew.app.getDeviceOs();
		trackNew.pendingTarget = "Message";
		if (trackNew.recordState != null) {
			trackNew.handlePendingTarget();
		} else {
			trackNew.openMessageAndStop();
		}
	}
}
