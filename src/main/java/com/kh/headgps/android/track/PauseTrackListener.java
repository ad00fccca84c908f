/*
 * Pause button handler that passes the owning screen to TrackNewMapAbc.resetTrackAndButtons.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * ポーズ
 */
final class PauseTrackListener implements OnClickListener {
	final TrackNewMapAbc activity;
	
	PauseTrackListener(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View v) {
		TrackNewMapAbc.resetTrackAndButtons(activity);
	}
}
