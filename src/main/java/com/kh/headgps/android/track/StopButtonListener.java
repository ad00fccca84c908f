/*
 * Click handler that passes the stop button's press straight to trackNew.resetRecording, without
 * checking any recording state first.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class StopButtonListener implements View.OnClickListener {

	final TrackNew trackNew;

	StopButtonListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		trackNew.resetRecording();
	}
}
