/*
 * Positive-button handler for deleting a track chosen from a list row. It reads the track id shown
 * in the row, looks up the stored record for its file path, deletes the record, and then removes
 * the file in one of two ways depending on the file name.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.io.File;

/**
 * 删除轨迹确认监听器
 * 处理轨迹删除的确认操作
 */
final class DeleteTrackConfirmListener implements DialogInterface.OnClickListener {
    /**
     * List row whose mID text view holds the track id; the id is trimmed before the lookup.
     */
    private final View itemView;
    final WaypointLongClickListener menuDialog;

    DeleteTrackConfirmListener(WaypointLongClickListener listener, View view) {
        this.menuDialog = listener;
        this.itemView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 获取轨迹ID
        String trackId = ((TextView) itemView.findViewById(R.id.mID)).getText().toString().trim();

        // 获取轨迹文件路径
        String trackFilePath = menuDialog.trackFragment.trackStore.queryById(trackId).getFilePath();
        File trackFile = new File(trackFilePath);

        // 根据文件名判断删除方式
        if (trackFile.getName().equals("doc.chg")) {
            // 删除记录及其所在目录
            menuDialog.trackFragment.deleteTrackRecord(trackId);
            // For a file named doc.chg, deleting the file is left to the fragment's
            // deleteTrackFile with the full path, and this listener shows no notice and does no
            // reload itself.
            menuDialog.trackFragment.deleteTrackFile(trackFilePath);

        } else {
            // 直接删除文件
            menuDialog.trackFragment.deleteTrackRecord(trackId);
            // Any other file is deleted directly here, and then the delete notice and a reload of
            // the track list follow.
            trackFile.delete();
            ToastUtil.showToast(menuDialog.trackFragment.getActivity(), menuDialog.trackFragment.getString(R.string.DeleteNotice));
            menuDialog.trackFragment.loadTracks();
        }
    }
}
