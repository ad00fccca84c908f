/*
 * Dialog button handler that only cancels the dialog it is attached to; the TrackNew fragment it
 * holds is left untouched.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

// 取消轨迹点击监听器
final class CancelTrackClickListener implements DialogInterface.OnClickListener {
    final TrackNew fragment;

    CancelTrackClickListener(TrackNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
