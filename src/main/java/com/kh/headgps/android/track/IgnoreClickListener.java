/*
 * Click listener with an empty onClick; clicks on its view run no code and change no state.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 忽略点击监听器
 */
final class IgnoreClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    IgnoreClickListener(WayPointDetailFragment fragment) {
        this.trackFragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
