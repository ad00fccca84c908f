/*
 * Button callback that passes each click to TrackNewOpenStreetMap.resetRecording for the screen it
 * was constructed with.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
	StopClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(View view) {
		TrackNewOpenStreetMap.resetRecording(map);
	}

	final TrackNewOpenStreetMap map;
}
