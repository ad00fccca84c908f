/*
 * Save button handler. While the app reports writeFinished as false it shows the imageAreSave
 * toast; once the flag is true it ends the track through TrackNewMapAbc.endTrack.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

final class SavePhotoListener implements OnClickListener {
	final TrackNewMapAbc activity;
	
	SavePhotoListener(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View view) {
		if (activity.app.isWriteFinished()) {
			TrackNewMapAbc.endTrack(activity);
		} else {
			ToastUtil.showToast(activity.activity, activity.getString(R.string.imageAreSave));
		}
	}
}
