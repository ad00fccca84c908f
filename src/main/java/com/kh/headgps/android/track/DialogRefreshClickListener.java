/*
 * Dialog button handler that asks the owner fragment to open the navigation map, whatever button
 * was pressed and whatever the dialog is.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 单个按钮的对话框 点击事件
 * 
 */
final class DialogRefreshClickListener implements DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    DialogRefreshClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.openNavigationMap();
    }
}
