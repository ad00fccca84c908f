/*
 * Click listener with an empty onClick; setting it on a view makes a click there do nothing at
 * all.
 */
package com.kh.headgps.android.track;

import android.view.View;

// 占位符点击监听器
final class PlaceholderClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    PlaceholderClickListener(WayPointDetailFragment trackFragment) {
        this.trackFragment = trackFragment;
    }

    @Override
    public void onClick(View v) {
    }
}
