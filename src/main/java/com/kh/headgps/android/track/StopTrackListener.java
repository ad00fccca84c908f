/*
 * Stop button handler that passes the owning screen to TrackNewMapAbc.toggleRecording.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 停止
 */
final class StopTrackListener implements OnClickListener {
	final TrackNewMapAbc activity;
	
	StopTrackListener(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View v) {
		TrackNewMapAbc.toggleRecording(activity);
	}
}
