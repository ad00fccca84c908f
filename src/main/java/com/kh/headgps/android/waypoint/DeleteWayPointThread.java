/*
 * Deletes a waypoint directory off the main thread, then sends message 1 to the fragment's
 * handler. The UI thread can then hide the progress dialog, show a notice and reload the list.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.export.AppUtils;

import java.io.File;

final class DeleteWayPointThread extends Thread {								//WayPointLocalFragment

    DeleteWayPointThread(WayPointLocalFragment owner, File tempFile) {
        super();
        fragment = owner;
        file = tempFile;
    }

    @Override
    public final void run() {
        try {
            AppUtils.deleteDirectory(file);
            fragment.handler.sendEmptyMessage(1);
        } catch (Exception e) {
        }
    }

    final WayPointLocalFragment fragment;
    private final File file;
}
