/*
 * Click listener that sets the fragment's pending target to Manager after reading the device OS
 * value from the application into recordState.
 */
package com.kh.headgps.android.track;

import android.view.View;

// 管理轨迹点击监听器
final class ManageTrackClickListener implements View.OnClickListener {
    final TrackNew fragment;

    ManageTrackClickListener(TrackNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.recordState = fragment.app.getDeviceOs();
        fragment.pendingTarget = "Manager";
        // A non-null value lets the fragment handle the pending target at once; null instead opens
        // the main fragment at index with MyMap_Manage and stops.
        if (fragment.recordState != null) {
            fragment.handlePendingTarget();
        } else {
            fragment.openMainFragmentAndStop("index", "MyMap_Manage");
        }
    }
}
