/*
 * Zips the folder that holds the current track into trackUploadDir, reads the archive into memory,
 * and leaves an encrypted stream of it in the owner's inputStream. It then records the result of
 * checkChgContent in the owner's flag and posts code 4 when that is true, or 5 when it is false.
 * If any step throws, nothing is posted.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.waypoint.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 导入CHZ轨迹
 * 
 */
final class ImportChzArchiveThread extends Thread {
    final TrackDetailFragment owner;

    ImportChzArchiveThread(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        try {
            File sdir = new File(owner.filePath);
            String fileBaseName = sdir.getParentFile().getName();
            String filePath = sdir.getParent();
            // The archive takes its name from the track's folder, e.g. filePath
            // "/x/Track1/doc.chg" gives "<trackUploadDir>/Track1.chz".
            String outPath = StoragePaths.trackUploadDir.getPath() + "/"
                    + fileBaseName + ".chz";
            File outFile = new File(outPath);
            try {
                ZipUtils.zipDirectory(filePath, outPath);
                FileInputStream in = new FileInputStream(outFile);
                byte[] buffer = new byte[in.available()];
                while (in.read(buffer) != -1) {
                }
                owner.inputStream = new ByteArrayInputStream(buffer);
                owner.inputStream = CipherUtil
                        .encryptStream(owner.inputStream);
                in.close();
                // The content check runs on the original track path, not on the archive.
                owner.flag = owner.checkChgContent(owner.filePath);
                if (owner.flag) {
                    owner.eventHandler
                            .sendEmptyMessage(4);
                } else {
                    owner.eventHandler
                            .sendEmptyMessage(5);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }
}
