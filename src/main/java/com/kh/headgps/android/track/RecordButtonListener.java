/*
 * Click handler that passes the record button's press straight to trackNew.toggleRecording, with
 * no checks of its own.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class RecordButtonListener implements View.OnClickListener {

	final TrackNew trackNew;

	RecordButtonListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		trackNew.toggleRecording();
	}
}
