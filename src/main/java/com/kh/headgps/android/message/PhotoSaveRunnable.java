/*
 * Saves viewer.bitmap in the background under a file name taken from the current time in
 * milliseconds. It stores a success or failure string in viewer.text, then messages viewer.handler
 * so the toast appears on that handler's thread.
 */
package com.kh.headgps.android.message;

import com.kh.headgps.android.R;

import java.io.IOException;

final class PhotoSaveRunnable implements Runnable {

    final PhotoViewer viewer;

    PhotoSaveRunnable(PhotoViewer photoviewer) {
        viewer = photoviewer;
    }

    @Override
    public final void run() {
        try {
            PhotoViewer.saveBitmap(viewer.bitmap, Long.toString(System.currentTimeMillis()));
            viewer.text = viewer.getString(R.string.save_picture_success);
        } catch (IOException exception) {
            viewer.text = viewer.getString(R.string.save_picture_failed);
            exception.printStackTrace();
        }
        viewer.handler.sendMessage(viewer.handler.obtainMessage());
    }
}
