/*
 * Click listener with an empty onClick, so clicking its view has no effect on the detail fragment.
 */
package com.kh.headgps.android.track;

import android.view.View;

// 空操作点击监听器
final class NoopClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    NoopClickListener(WayPointDetailFragment trackFragment) {
        this.trackFragment = trackFragment;
    }

    @Override
    public void onClick(View v) {
    }
}
