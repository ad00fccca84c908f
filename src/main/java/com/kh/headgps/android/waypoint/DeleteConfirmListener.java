/*
 * Deletes one list row's waypoint once the user confirms. It reads the row's path and id text
 * views and removes the database record. It then deletes either the file alone or, for a doc.chg
 * file, the file's whole parent directory on a worker thread.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    DeleteConfirmListener(LocalItemLongClickListener listener, View view) {
        super();
        this.listener = listener;
        itemView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        TextView textView = (TextView) itemView.findViewById(R.id.mPath);
        String textUrl = textView.getText().toString().trim();
        File file = new File(textUrl);
        textView = (TextView) itemView.findViewById(R.id.mID);
        String ids = textView.getText().toString().trim();
        String fileName = file.getName();
        // A file named doc.chg is taken to live in its own folder, so the folder is removed in the
        // background behind a blocking progress dialog. DeleteWayPointThread then posts message 1
        // to the fragment's handler, which dismisses the dialog and reloads the list.
        if (fileName.equals("doc.chg")) {
            listener.fragment.wayPointManager.deleteByIds(ids);
            String strFilePath = file.getParent();
            String title = listener.fragment.getResources().getString(R.string.LoadDelete);
            String message = listener.fragment.getResources().getString(R.string.HeadGpsLoading);
            listener.fragment.progressDialog = ProgressDialog.show(listener.fragment.getActivity(), title, message, true, false);
            File tempFile = new File(strFilePath);
            new DeleteWayPointThread(listener.fragment, tempFile).start();
        } else {
            listener.fragment.wayPointManager.deleteByIds(ids);
            file.delete();
            ToastUtil.showToast(listener.fragment.getActivity(), listener.fragment.getResources().getString(R.string.DeleteNotice));
            listener.fragment.loadLocalWayPoints();
        }
    }

    final LocalItemLongClickListener listener;
    private final View itemView;
}
