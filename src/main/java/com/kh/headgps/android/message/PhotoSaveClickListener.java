/*
 * Click handler that turns the shown picture into viewer.bitmap on the UI thread, then starts
 * viewer.runnable on a new thread to save it.
 */
package com.kh.headgps.android.message;

import android.view.View;

import com.kh.headgps.android.export.ImageUtil;

final class PhotoSaveClickListener implements View.OnClickListener {

    final PhotoViewer viewer;

    PhotoSaveClickListener(PhotoViewer photoviewer) {
        viewer = photoviewer;
    }

    @Override
    public final void onClick(View view) {
        viewer.bitmap = ImageUtil.drawableToBitmap(viewer.pictureView.getDrawable());
        (new Thread(viewer.runnable)).start();
    }
}
