/*
 * View click handler that opens the owner's action sheet with no arguments, ignoring the clicked
 * view.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 轨迹菜单点击事件
 * 
 */

final class TrackOptionClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    TrackOptionClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.showActionSheet();
    }
}
