/*
 * Click listener that calls the static WayPointDetailFragment.openTypeSelection with the fragment
 * it was given at construction, each time its view is clicked.
 */
package com.kh.headgps.android.track;

import android.view.View;

// 导出轨迹点击监听器
final class ExportClickListener implements View.OnClickListener {
    final WayPointDetailFragment trackFragment;

    ExportClickListener(WayPointDetailFragment trackFragment) {
        this.trackFragment = trackFragment;
    }

    @Override
    public void onClick(View v) {
        WayPointDetailFragment.openTypeSelection(trackFragment);
    }
}
