/*
 * Photo button handler guarded by the same writeFinished flag as saving. While the flag is false
 * the imageAreSave toast appears instead of TrackNewMapAbc.takePhoto.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

final class SharePhotoListener implements OnClickListener {
	final TrackNewMapAbc activity;
	
	SharePhotoListener(TrackNewMapAbc activity) {
		this.activity = activity;
	}
	@Override public final void onClick(View view) {
		if (activity.app.isWriteFinished()) {
			TrackNewMapAbc.takePhoto(activity);
		} else {
			ToastUtil.showToast(activity.activity, activity.getString(R.string.imageAreSave));
		}
	}
}
