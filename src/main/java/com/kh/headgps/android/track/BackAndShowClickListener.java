package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回并显示在地图上按钮点击事件
 * 
 */
final class BackAndShowClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    BackAndShowClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns to the track list, then runs the fragment's open-map action.
        owner.returnTrackList();
        owner.onOpenMapClick();
    }
}
