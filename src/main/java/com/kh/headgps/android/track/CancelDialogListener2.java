/*
 * Dialog button handler whose only action is cancelling the dialog it is attached to, so pressing
 * it closes the dialog without touching any track data.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

/**
 * 取消对话框监听器
 * 用于关闭删除轨迹对话框
 */
final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final WaypointLongClickListener menuDialog;

    CancelDialogListener2(WaypointLongClickListener listener) {
        this.menuDialog = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
