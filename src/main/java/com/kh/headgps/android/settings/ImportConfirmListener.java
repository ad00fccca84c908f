/*
 * Dialog button handler that prepares the export folders, then either opens the export type
 * chooser or reports that there is nothing to export.
 */
package com.kh.headgps.android.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.db.TrackDao;
import com.kh.headgps.android.db.WaypointDao;

final class ImportConfirmListener implements DialogInterface.OnClickListener {
    final ConfigFragment fragment;

    ImportConfirmListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each directory is created only when it is missing; mkdirs also creates any absent parent
        // folders.
        if (!StoragePaths.exportDir.exists()) {
            StoragePaths.exportDir.mkdirs();
        }
        if (!StoragePaths.exportWayPointDir.exists()) {
            StoragePaths.exportWayPointDir.mkdirs();
        }
        if (!StoragePaths.exportTrackDir.exists()) {
            StoragePaths.exportTrackDir.mkdirs();
        }
        TrackDao td = TrackDao.getInstance(this.fragment.getActivity());
        WaypointDao wpd = WaypointDao.getInstance(this.fragment.getActivity());
        // Export is offered when either table has rows, so 0 tracks and 2 waypoints still opens
        // the chooser. With 0 of both, a notice appears whose OK only closes it.
        if (td.count() > 0 || wpd.count() > 0) {
            ConfigFragment.showExportTypeDialog(this.fragment);
        } else {
            new AlertDialog.Builder(this.fragment.getActivity()).setTitle(this.fragment.getString(R.string.ouputNull)).setPositiveButton(android.R.string.ok, new OkDialogCancelListener(this)).create().show();
        }
        // The clicked dialog is dismissed in both branches, after the next dialog has been shown.
        dialog.dismiss();
    }
}
