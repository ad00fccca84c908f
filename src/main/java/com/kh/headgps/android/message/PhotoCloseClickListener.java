/*
 * Click handler that closes the photo viewer by finishing the PhotoViewer's activity.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class PhotoCloseClickListener implements View.OnClickListener {

    final PhotoViewer viewer;

    PhotoCloseClickListener(PhotoViewer photoviewer) {
        viewer = photoviewer;
    }

    @Override
    public final void onClick(View view) {
        viewer.activity.finish();
    }
}
