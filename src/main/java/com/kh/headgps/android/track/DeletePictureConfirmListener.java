/*
 * Positive-button handler for the picture-delete dialog. It finds the chosen image path among the
 * waypoint's child paths, removes that path from the list, and removes the gallery view at the
 * same position.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

// 删除图片确认监听器
final class DeletePictureConfirmListener implements DialogInterface.OnClickListener {
    private final String imagePath;
    final PictureLongClickListener longClickListener;

    DeletePictureConfirmListener(PictureLongClickListener longClickListener, String imagePath) {
        this.longClickListener = longClickListener;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int imageIndex = -1;

        // The position is found before the entry is removed because it is needed afterwards to
        // pick the matching gallery view; the loop stops at the first equal path.
        for (int i = 0; i < longClickListener.trackFragment.placemark.getWayPoint().getChildren().size(); i++) {
            if (((String) longClickListener.trackFragment.placemark.getWayPoint().getChildren().get(i)).equals(imagePath)) {
                imageIndex = i;
                break;
            }
        }

        // List.remove(Object) drops only the first equal entry, which is the same one whose index
        // was found above.
        longClickListener.trackFragment.placemark.getWayPoint().getChildren().remove(imagePath);
        longClickListener.trackFragment.galleryLayout.removeViewAt(imageIndex);
    }
}
