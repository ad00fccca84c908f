/*
 * Dialog button handler that starts the owner's upload. The photo variant is used whenever the
 * fragment holds at least one photo path, and the plain upload otherwise.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 上传轨迹按钮点击事件
 * 
 */
final class DeleteOrFinishClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DeleteOrFinishClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.photoPaths.size() != 0) {
            owner.startUploadWithPhotos();
        } else {
            owner.startUpload();
        }
    }
}
