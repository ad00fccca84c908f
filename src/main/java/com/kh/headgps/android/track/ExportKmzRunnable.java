/*
 * Builds a package for the owner's track with WayPointExporter.buildChgPackageWithTrack, with the
 * flag set to true, in the export directory, passing the track description as the token. Results
 * go to the owner's handler. Code 8 carries the path in msg.obj. Code 11 is sent for a null or
 * empty path, or for any exception, which is not printed here.
 */
package com.kh.headgps.android.track;

import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.WayPointExporter;

import java.io.File;

/**
 * Exports the track as GPX into exportDir off the UI thread and reports through eventHandler.
 */
final class ExportKmzRunnable implements Runnable {
    final TrackDetailFragment owner;
    private final String trackName;

    ExportKmzRunnable(TrackDetailFragment fragment, String trackName) {
        owner = fragment;
        this.trackName = trackName;
    }

    @Override
    public void run() {
        try {
            String token = owner.trackInfo.getDescription();
            String parentPath = StoragePaths.exportDir.getAbsolutePath() + File.separator;
            String exportPath = WayPointExporter.buildChgPackageWithTrack(owner.getActivity(), trackName, token, true,
                    parentPath);
            if (TextUtils.isEmpty(exportPath)) {
                owner.eventHandler.sendEmptyMessage(11);
            } else {
                Message msg = new Message();
                msg.what = 8;
                msg.obj = exportPath;
                owner.eventHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            owner.eventHandler.sendEmptyMessage(11);
        }
    }
}
