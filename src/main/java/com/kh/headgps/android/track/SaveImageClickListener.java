package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

/**
 * Save image button click listener.
 */
final class SaveImageClickListener implements View.OnClickListener {
    final TrackNewOpenStreetMap map;

    SaveImageClickListener(TrackNewOpenStreetMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        // Saving runs only when app reports it can. Otherwise the imageAreSave toast is shown and
        // nothing is saved.
        if (map.app.isWriteFinished()) {
            TrackNewOpenStreetMap.finishRecording(map);
        } else {
            ToastUtil.showToast(map.activity, map.getString(R.string.imageAreSave));
        }
    }
}
