/*
 * Message button handler that works like the map handler. It stores Message as the pending action
 * before handlePendingAction reads it, and when no recording state is returned it opens messages
 * directly with a reset.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

final class MessageButtonListener2 implements OnClickListener {
	final TrackNewMapAbc activity;
	
	MessageButtonListener2(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View view) {
		activity.recordState = activity.app.getDeviceOs();
		activity.pendingAction = "Message";
		if (activity.recordState != null) {
			activity.handlePendingAction();
		} else {
			TrackNewMapAbc.openMessageWithReset(activity);
		}
	}
}
