/*
 * Button callback that passes each click to TrackNewOpenStreetMap.toggleRecording for the screen
 * it was constructed with.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class RestoreClickListener implements View.OnClickListener {
	RestoreClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap) {
		map = trackNewOpenStreetMap;
	}

	public final void onClick(View view) {
		TrackNewOpenStreetMap.toggleRecording(map);
	}

	final TrackNewOpenStreetMap map;
}
