package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回并显示在地图上点击事件
 * 
 */
final class BackAndRefreshClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;
    BackAndRefreshClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // The options menu is closed, then navigation along the track starts.
        owner.returnTrackList();
        owner.onNavigationMapClick();
    }
}
