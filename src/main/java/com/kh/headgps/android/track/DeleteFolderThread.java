/*
 * Background thread that deletes the whole directory holding a track file and then posts message
 * code 1 to the list fragment's adapter handler.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.export.AppUtils;

import java.io.File;

/**
 * 删除文件夹线程
 * 用于在后台删除轨迹文件夹
 */
final class DeleteFolderThread extends Thread {
    private final String folderPath;
    final TrackListFragment listFragment;

    DeleteFolderThread(TrackListFragment fragment, String folderPath) {
        this.listFragment = fragment;
        // A path to a file inside the track folder, not the folder itself; for /a/t/doc.chg the
        // directory /a/t is removed.
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        try {
            // 删除整个文件夹
            AppUtils.deleteDirectory(new File(this.folderPath).getParentFile());
            // Code 1 matches the delete-finished case in TrackListHandler; it is posted only if
            // the deletion call returns without throwing.
            listFragment.adapter.sendEmptyMessage(1);
        } catch (Exception e) {
        }
    }
}
