/*
 * Exports the current track to a new file on a worker thread and moves its photo paths to the
 * exported file's folder, then notifies the owner's handler. It writes the owner's actionLabel,
 * message and filePath, and replaces the application's track names when the track has photos.
 * Message code 2 is sent whether the export finished or threw.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.export.ChgExporter2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 创建轨迹文件
 * 
 */
final class CreateTrackFileThread extends Thread {
    final TrackDetailFragment owner;

    CreateTrackFileThread(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        try {
            // The label is "Track" plus a 17-digit UTC stamp: four digits of year, two each of
            // month, day, hour, minute and second, then three of milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS",
                    Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String actionTime = sdf.format(new Date(System.currentTimeMillis()));
            owner.actionLabel = "Track" + actionTime;
            owner.message = ChgExporter2.exportChgFile(owner.getActivity(),
                    owner.trackInfo, owner.filePath, owner.actionLabel);
            // Each photo keeps the part of its path below the old track folder and takes the
            // exported file's folder as prefix, e.g. "/a/old/p1.jpg" with old folder "/a/old" and
            // new folder "/b/new" becomes "/b/new/p1.jpg".
            if (owner.photoPaths.size() > 0) {
                List<String> photoPaths = new ArrayList<String>();
                String localPath = new File(owner.filePath).getParent();
                String chgPath = new File(owner.message).getParent();
                for (int i = 0; i < owner.photoPaths.size(); i++) {
                    String path = ((String) owner.photoPaths.get(i))
                            .replace(localPath, "");
                    photoPaths.add(chgPath + path);
                }
                owner.application.setTrackNames(photoPaths);
            }
            // filePath moves to the exported path only after the photo paths have been rebased
            // against the old one.
            owner.filePath = owner.message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.eventHandler
                .sendEmptyMessage(2);
    }
}
