package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回按钮点击事件
 * 
 */
final class BackClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    BackClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    /**
     * The title bar's options button: shows or hides the options menu.
     */
    @Override
    public void onClick(View v) {
        owner.returnTrackList();
    }
}
