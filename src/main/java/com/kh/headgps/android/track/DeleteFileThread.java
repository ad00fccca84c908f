/*
 * Deletes a directory through AppUtils off the UI thread. It posts message code 3 to the owner's
 * handler only when no exception was thrown.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.export.AppUtils;

import java.io.File;

/**
 * 删除文件
 * 
 */
final class DeleteFileThread extends Thread {
    final TrackDetailFragment owner;
    private final File file;

    DeleteFileThread(TrackDetailFragment fragment, File file) {
        owner = fragment;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            AppUtils.deleteDirectory(file);
            owner.eventHandler
                    .sendEmptyMessage(3);
        } catch (Exception e) {
        }
    }
}
