package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回并导入文件按钮点击事件
 * 
 */
final class BackAndFinishClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    BackAndFinishClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns to the track list first, then runs the track list import.
        owner.returnTrackList();
        owner.importTrackList();
    }
}
