/*
 * Handler that shows viewer.text as a short toast (duration 0 is Toast.LENGTH_SHORT) whenever any
 * message arrives.
 */
package com.kh.headgps.android.message;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PhotoToastHandler extends Handler {

    final PhotoViewer viewer;

    PhotoToastHandler(PhotoViewer photoviewer) {
        viewer = photoviewer;
    }

    @Override
    public final void handleMessage(Message message) {
        Toast.makeText(viewer, viewer.text, 0).show();
    }
}
