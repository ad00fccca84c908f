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
        // Two actions in order: return to the track list, then the navigation-map click.
        owner.returnTrackList();
        owner.onNavigationMapClick();
    }
}
