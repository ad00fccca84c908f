/*
 * Click listener with an empty onClick, leaving the detail fragment it holds untouched when its
 * view is clicked.
 */
package com.kh.headgps.android.track;

import android.view.View;

// 跳过点击监听器
final class SkipClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    SkipClickListener(WayPointDetailFragment trackFragment) {
        this.trackFragment = trackFragment;
    }

    @Override
    public void onClick(View v) {
    }
}
