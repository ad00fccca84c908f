/*
 * Long-click handler that returns false, so the long press is reported as not consumed and no
 * action runs.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 空操作，不响应长按事件
 * 
 */
final class NoOpLongClickListener implements View.OnLongClickListener {
    final TrackDetailFragment owner;

    NoOpLongClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
