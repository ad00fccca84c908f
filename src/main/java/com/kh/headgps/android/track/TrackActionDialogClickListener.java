/*
 * Turns a choice in the export dialog into an export call on the owner. Position 0 exports CHG, 1
 * KML and 2 KMZ, position 3 cancels the dialog, and any other position does nothing. Each export
 * uses the record's stored file path, falling back to the owner's filePath when the record's path
 * is null or empty.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.kh.headgps.android.model.ChgRecord;

/**
 * 导出方式对话框 点击事件
 * 
 */
final class TrackActionDialogClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;
    private final ChgRecord trackInfo;

    TrackActionDialogClickListener(TrackDetailFragment fragment,
            ChgRecord trackInfo) {
        owner = fragment;
        this.trackInfo = trackInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // e.g. which 1 with a record path of "" calls exportKml(owner.filePath), while which 1
        // with "/t/a.chg" calls exportKml("/t/a.chg").
        if (which == 0) {
            if (TextUtils.isEmpty(trackInfo.getFilePath())) {
                owner.exportChg(owner.filePath);
            } else {
                owner.exportChg(trackInfo.getFilePath());
            }
        } else if (which == 1) {
            if (TextUtils.isEmpty(trackInfo.getFilePath())) {
                owner.exportKml(owner.filePath);
            } else {
                owner.exportKml(trackInfo.getFilePath());
            }
        } else if (which == 2) {
            if (TextUtils.isEmpty(trackInfo.getFilePath())) {
                owner.exportKmz(owner.filePath);
            } else {
                owner.exportKmz(trackInfo.getFilePath());
            }
        } else if (which == 3) {
            dialog.cancel();
        }
    }
}
