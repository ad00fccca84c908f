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
     * A click beside the open options menu hides it, as BackClickListener does.
     */
    @Override
    public void onClick(View v) {
        owner.returnTrackList();
    }
}
