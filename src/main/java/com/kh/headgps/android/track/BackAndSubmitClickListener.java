package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回并提交按钮点击事件
 * 
 */
final class BackAndSubmitClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    BackAndSubmitClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // The options menu is toggled, then the track's statistics open.
        owner.returnTrackList();
        owner.submitTrackList();
    }
}
