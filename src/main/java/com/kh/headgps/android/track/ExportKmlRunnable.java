/*
 * Exports the owner's track with WayPointExporter.exportKmlWithRetry, with the flag set to true,
 * into the export directory, passing the track description as the token. Results go to the owner's
 * handler. Code 9 carries the export path in msg.obj. Code 11 is sent when the path is null or
 * empty, or when anything throws.
 */
package com.kh.headgps.android.track;

import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.WayPointExporter;

import java.io.File;

final class ExportKmlRunnable implements Runnable {
    final TrackDetailFragment owner;
    private final String trackName;

    ExportKmlRunnable(TrackDetailFragment fragment, String trackName) {
        owner = fragment;
        this.trackName = trackName;
    }

    @Override
    public void run() {
        try {
            String token = owner.trackInfo.getDescription();
            String parentPath = StoragePaths.exportDir.getAbsolutePath() + File.separator;
            String exportPath = WayPointExporter.exportKmlWithRetry(owner.getActivity(),
                    trackName, token, true, parentPath);
            if (TextUtils.isEmpty(exportPath)) {
                owner.eventHandler.sendEmptyMessage(11);
            } else {
                Message msg = new Message();
                msg.what = 9;
                msg.obj = exportPath;
                owner.eventHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.eventHandler.sendEmptyMessage(11);
        }
    }
}
