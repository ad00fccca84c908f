/*
 * Dialog button handler that asks the owner fragment to save the track, whatever button was
 * pressed and whatever the dialog is.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 对话框按钮点击事件
 * 
 */
final class DialogBackoutClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DialogBackoutClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveTrack();
    }
}
