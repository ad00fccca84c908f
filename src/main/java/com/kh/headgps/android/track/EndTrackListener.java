/*
 * Click handler that passes the owning screen to TrackNewMapAbc.openStatistics, so the logic for
 * opening statistics stays in that class.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

final class EndTrackListener implements OnClickListener {
	final TrackNewMapAbc activity;
	
	EndTrackListener(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View view) {
		TrackNewMapAbc.openStatistics(activity);
	}
}
