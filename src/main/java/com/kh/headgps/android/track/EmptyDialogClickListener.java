/*
 * Dialog button handler whose click does nothing. It keeps a reference to the owner fragment but
 * never uses it.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 无需任何操作的对话框 点击事件
 * 
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    EmptyDialogClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
