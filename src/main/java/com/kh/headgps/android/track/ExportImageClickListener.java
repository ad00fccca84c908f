package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

/**
 * Export image button click listener.
 */
final class ExportImageClickListener implements View.OnClickListener {
    final TrackNewOpenStreetMap map;

    ExportImageClickListener(TrackNewOpenStreetMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        // Export uses the same gate as saving: it runs only when app allows it, otherwise the
        // imageAreSave toast is shown.
        if (map.app.isWriteFinished()) {
            TrackNewOpenStreetMap.takePhoto(map);
        } else {
            ToastUtil.showToast(map.activity, map.getString(R.string.imageAreSave));
        }
    }
}
