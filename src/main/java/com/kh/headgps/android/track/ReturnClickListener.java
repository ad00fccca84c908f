package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回按钮点击事件
 * 
 */
final class ReturnClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    ReturnClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    /**
     * Same action as BackClickListener: any click returns to the track list.
     */
    @Override
    public void onClick(View v) {
        owner.returnTrackList();
    }
}
