/*
 * Click listener that calls the static WayPointDetailFragment.handleReturn with the detail
 * fragment it was given at construction, on every click.
 */
package com.kh.headgps.android.track;

import android.view.View;

// 返回点击监听器
final class BackClickListener2 implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    BackClickListener2(WayPointDetailFragment trackFragment) {
        this.trackFragment = trackFragment;
    }

    @Override
    public void onClick(View v) {
        WayPointDetailFragment.handleReturn(trackFragment);
    }
}
