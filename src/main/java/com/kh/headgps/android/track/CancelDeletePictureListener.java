/*
 * Negative-button handler for the picture-delete dialog built by PictureLongClickListener; its
 * onClick is empty, so pressing Cancel leaves the picture list and gallery as they were.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

// 取消删除图片监听器
final class CancelDeletePictureListener implements DialogInterface.OnClickListener {
    final PictureLongClickListener longClickListener;

    CancelDeletePictureListener(PictureLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
