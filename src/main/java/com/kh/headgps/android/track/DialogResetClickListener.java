/*
 * Dialog button handler that calls the owner fragment's saveTrack on any click, without looking at
 * the dialog or the button index.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 单个按钮的对话框 点击事件
 * 
 */
final class DialogResetClickListener implements DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DialogResetClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveTrack();
    }
}
