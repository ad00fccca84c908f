/*
 * Click handler that calls takePhoto only once app.isWriteFinished() is true, a flag TrackHandler
 * sets on message 4; while a write is still pending it shows the imageAreSave toast instead.
 */
package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

final class SaveImageAltListener implements View.OnClickListener {

	final TrackNew trackNew;

	SaveImageAltListener(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	@Override
	public final void onClick(View v) {
		if (trackNew.app.isWriteFinished()) {
			trackNew.takePhoto();
		} else {
			ToastUtil.showToast(trackNew.activity,
					trackNew.getString(R.string.imageAreSave));
		}
	}
}
