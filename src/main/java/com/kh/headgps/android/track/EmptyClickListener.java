/*
 * Click listener with an empty onClick, so a click on the view it is set on runs no action.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 空点击监听器
 */
final class EmptyClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    EmptyClickListener(WayPointDetailFragment fragment) {
        this.trackFragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
