/*
 * Click handler that calls finishRecording only once app.isWriteFinished() is true, a flag
 * TrackHandler sets on message 4; while a write is still pending it shows the imageAreSave toast
 * instead.
 */
package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

final class SaveImageListener implements View.OnClickListener {

	final TrackNew trackNew;

	SaveImageListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		if (trackNew.app.isWriteFinished()) {
			trackNew.finishRecording();
		} else {
			ToastUtil.showToast(trackNew.activity,
					trackNew.getString(R.string.imageAreSave));
		}
	}
}
