/*
 * Click handler that flips the viewer's header between GONE and VISIBLE; an INVISIBLE header
 * counts as shown and becomes GONE.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class PhotoToolbarToggleListener implements View.OnClickListener {

    final PhotoViewer viewer;

    PhotoToolbarToggleListener(PhotoViewer photoviewer) {
        viewer = photoviewer;
    }

    @Override
    public final void onClick(View view) {
        if (viewer.headerLayout.getVisibility() == View.GONE)
            viewer.headerLayout.setVisibility(View.VISIBLE);
        else
            viewer.headerLayout.setVisibility(View.GONE);
    }
}
