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
        // The options menu is closed, then the track is uploaded.
        owner.returnTrackList();
        owner.importTrackList();
    }
}
