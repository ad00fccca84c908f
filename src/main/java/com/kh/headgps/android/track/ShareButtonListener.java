/*
 * Click handler that passes the share button's press straight to trackNew.showStatistics, with no
 * checks of its own.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class ShareButtonListener implements View.OnClickListener {

	final TrackNew trackNew;

	ShareButtonListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		trackNew.showStatistics();
	}
}
