/*
 * Dialog button handler that opens a new TrackListFragment through PageNavigator, ignoring the
 * dialog and the pressed button.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

import com.kh.headgps.android.export.PageNavigator;

/**
 * 单个按钮的对话框 点击事件
 * 
 */
final class OpenSettingsClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    OpenSettingsClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PageNavigator.addFragment(owner.getActivity(),
                new TrackListFragment(), false);
    }
}
