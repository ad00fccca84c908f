/*
 * Dialog button handler that looks up the stored record for the owner's current file path and
 * hands it to showActionSheet.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

import com.kh.headgps.android.model.ChgRecord;

/**
 * 单个按钮的对话框 点击事件
 * 
 */
final class TrackInfoDialogClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    TrackInfoDialogClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChgRecord trackData = owner.trackStore.queryByPath(owner.filePath);
        owner.showActionSheet(trackData);
    }
}
