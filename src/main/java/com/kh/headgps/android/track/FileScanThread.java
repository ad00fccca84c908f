/*
 * Runs off the UI thread to collect the contents of each regular file in
 * StoragePaths.trackPhotoDir into map.trackData, with "CUTUP" after each file's text. It then
 * tells map.timerHandler how the scan ended: message 6 when the directory has entries, 7 when it
 * is missing or empty. TrackHandler2 sends both messages to handleFileScanDone.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;

import java.io.File;

/**
 * Reads every file of the track photo directory into the map's track data and notifies its handler.
 */
final class FileScanThread extends Thread {
    final TrackNewOpenStreetMap map;

    FileScanThread(TrackNewOpenStreetMap map) {
        this.map = map;
    }

    @Override
    public final void run() {
        try {
            // Cleared first so each scan starts from an empty string. Two files holding "a" and
            // "b" leave "aCUTUPbCUTUP".
            map.trackData = "";
            String path = StoragePaths.trackPhotoDir.getPath() + "/";
            File directory = new File(path);
            if (directory.exists()) {
                File[] files = directory.listFiles();
                // Counts every entry, directories included. Only regular files add content below,
                // so a directory holding only subdirectories still sends 6, with empty trackData.
                map.recordCount = files.length;
                if (map.recordCount.intValue() != 0) {
                    for (int i = 0; i < map.recordCount.intValue(); i++) {
                        File file = files[i];
                        if (file.isFile()) {
                            File entry = new File(path + file.getName());
                            String content = map.waypointManager.readFile(entry);
                            map.trackData = map.trackData + content + "CUTUP";
                        }
                    }
                    map.timerHandler.sendEmptyMessage(6);
                } else {
                    map.timerHandler.sendEmptyMessage(7);
                }
            } else {
                map.timerHandler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
        }
    }
}
