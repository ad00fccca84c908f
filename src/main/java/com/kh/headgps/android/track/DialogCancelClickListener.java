/*
 * Dialog button handler that ignores the dialog and the pressed button and asks the owner fragment
 * to save the track.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 单个按钮的对话框 点击事件
 * 
 */
final class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DialogCancelClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveTrack();
    }
}
