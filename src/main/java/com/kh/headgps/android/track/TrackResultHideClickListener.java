/*
 * Hides the activity's popup view when it is visible and leaves it as it is otherwise.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 点击事件:隐藏弹出视图
 * 
 */
final class TrackResultHideClickListener implements View.OnClickListener {
	final TrackResultOpenStreetMap activity;

	TrackResultHideClickListener(TrackResultOpenStreetMap mapPointsView) {
		activity = mapPointsView;
	}

	@Override
	public final void onClick(View view) {
		if (activity.popupView.getVisibility() == View.VISIBLE)
			activity.popupView.setVisibility(View.GONE);
	}
}
