/*
 * Dialog button handler that removes the current track's record and then its file. A file named
 * exactly "doc.chg" is treated as living in its own folder, so the owner deletes that whole parent
 * folder, given with a trailing "/". Any other file is deleted alone, and a new TrackListFragment
 * is opened.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

import com.kh.headgps.android.export.PageNavigator;

import java.io.File;

/**
 * 单个按钮的对话框 点击事件
 * 
 */
final class DeleteTrackClickListener implements DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DeleteTrackClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(owner.filePath);
        if (file.getName().equals("doc.chg")) {
            owner.delTrack(owner.filePath);
            owner.deleteFile(file.getParent() + "/");
        } else {
            owner.delTrack(owner.filePath);
            file.delete();
            PageNavigator.addFragment(owner.getActivity(),
                    new TrackListFragment(), false);
        }
    }
}
