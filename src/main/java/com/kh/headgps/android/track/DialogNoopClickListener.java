/*
 * Dialog button handler that asks the owner fragment to save the track whenever any of its buttons
 * is pressed.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 对话框按钮点击事件
 * 
 */
final class DialogNoopClickListener implements DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DialogNoopClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveTrack();
    }
}
