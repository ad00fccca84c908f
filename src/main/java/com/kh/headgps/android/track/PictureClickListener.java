/*
 * Click listener on one gallery photo that opens NewBigPictureFragmentActivity for that image,
 * passing type Track, the fragment's current file name and the image path as extras.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.waypoint.NewBigPictureFragmentActivity;

// 照片点击监听器
final class PictureClickListener implements View.OnClickListener {
    private final String imagePath;
    final WayPointDetailFragment trackFragment;

    PictureClickListener(WayPointDetailFragment trackFragment, String imagePath) {
        this.trackFragment = trackFragment;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        // Field edits are written into the placemark before the new activity takes over the
        // screen.
        trackFragment.updatePlacemarkFromInput();
        Intent browsePhotoIntent = new Intent(trackFragment.getActivity(),
                NewBigPictureFragmentActivity.class);
        Bundle photoBundle = new Bundle();
        photoBundle.putString("type", "Track");
        // This is the fragment's current fileName, which TrackEditHandler replaces with the saved
        // file name after a successful save.
        photoBundle.putString("filePath", trackFragment.fileName);
        photoBundle.putString("imagePath", imagePath);
        browsePhotoIntent.putExtras(photoBundle);
        trackFragment.startActivity(browsePhotoIntent);
    }
}
