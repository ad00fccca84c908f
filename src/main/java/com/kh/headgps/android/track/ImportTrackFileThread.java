/*
 * Copies the current track file into trackUploadDir under its own name, reads the copy fully into
 * memory, and leaves an encrypted stream of it in the owner's inputStream. It then records the
 * result of checkChgContent on the original path in the owner's flag and posts code 4 when that is
 * true, or 5 when it is false. If any step throws, no message is posted.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 导入轨迹
 * 
 */
final class ImportTrackFileThread extends Thread {
    final TrackDetailFragment owner;

    ImportTrackFileThread(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        try {
            File src = new File(owner.filePath);
            String outPath = StoragePaths.trackUploadDir.getPath() + "/"
                    + src.getName();
            File outFile = new File(outPath);
            try {
                WaypointFileManager manager = owner.waypointManager;
                WaypointFileManager.copyFileBuffered(src, outFile);
                FileInputStream in = new FileInputStream(outFile);
                byte[] buffer = new byte[in.available()];
                // The loop keeps reading until the buffer is full or the stream ends, since a
                // single read may return fewer bytes than asked, e.g. 4096 of 10000; off then
                // advances to 4096 and the next read asks for the remaining 5904.
                int off = 0, n;
                while (off < buffer.length
                        && (n = in.read(buffer, off, buffer.length - off)) != -1) {
                    off += n;
                }
                owner.inputStream = new ByteArrayInputStream(buffer);
                owner.inputStream = CipherUtil
                        .encryptStream(owner.inputStream);
                in.close();
                owner.flag = owner.checkChgContent(owner.filePath);
                if (owner.flag) {
                    owner.eventHandler
                            .sendEmptyMessage(4);
                } else {
                    owner.eventHandler
                            .sendEmptyMessage(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }
}
