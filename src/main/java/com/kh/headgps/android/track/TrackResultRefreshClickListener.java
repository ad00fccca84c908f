/*
 * Forwards a click on the refresh control to TrackResultOpenStreetMap.refreshTrack for the
 * activity it was built with.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 刷新
 * 
 */
final class TrackResultRefreshClickListener implements View.OnClickListener {
	final TrackResultOpenStreetMap activity;

	TrackResultRefreshClickListener(TrackResultOpenStreetMap trackResultOpenStreetMap) {
		activity = trackResultOpenStreetMap;
	}

	@Override
	public final void onClick(View v) {
		TrackResultOpenStreetMap.refreshTrack(activity);
	}
}
