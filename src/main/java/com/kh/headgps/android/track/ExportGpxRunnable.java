/*
 * Exports the owner's track with WayPointExporter.exportChgWithRetry into the export directory,
 * passing the track description as the token. Results go to the owner's handler. Code 7 carries
 * the export path in msg.obj. Code 11 is sent when the returned path is null or empty, or when
 * anything throws.
 */
package com.kh.headgps.android.track;

import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.WayPointExporter;

import java.io.File;

final class ExportGpxRunnable implements Runnable {
    final TrackDetailFragment owner;
    private final String trackName;

    ExportGpxRunnable(TrackDetailFragment fragment, String trackName) {
        owner = fragment;
        this.trackName = trackName;
    }

    @Override
    public void run() {
        try {
            String token = owner.trackInfo.getDescription();
            // parentPath ends with the platform separator, so it names a directory.
            String parentPath = StoragePaths.exportDir.getAbsolutePath() + File.separator;
            String exportPath = WayPointExporter.exportChgWithRetry(owner.getActivity(), trackName, token,
                    parentPath);
            if (TextUtils.isEmpty(exportPath)) {
                owner.eventHandler.sendEmptyMessage(11);
            } else {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = exportPath;
                owner.eventHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.eventHandler.sendEmptyMessage(11);
        }
    }
}
