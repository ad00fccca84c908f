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
        // The options menu is toggled, then the track opens on the map.
        owner.returnTrackList();
        owner.onOpenMapClick();
    }
}
