/*
 * Click listener that sets exitAction to save and starts WayPointDetailFragment.saveWithProgress.
 * Because the value is not return, TrackEditHandler keeps the page open after the save.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 保存轨迹点击监听器
 * 点击后触发轨迹保存操作
 */
final class SaveTrackClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    SaveTrackClickListener(WayPointDetailFragment fragment) {
        this.trackFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        trackFragment.exitAction = "save";
        WayPointDetailFragment.saveWithProgress(trackFragment);
    }
}
