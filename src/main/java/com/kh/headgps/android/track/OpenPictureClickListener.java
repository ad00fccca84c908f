/*
 * Click handler bound to one image path. It first stores the fragment's edited fields in the
 * application, then starts NewBigPictureFragmentActivity. The extras are type "Track", filePath
 * set to the track file and imagePath set to this image.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.waypoint.NewBigPictureFragmentActivity;

/**
 * 查看图片点击事件
 * 
 */
final class OpenPictureClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;
    private final String path;

    OpenPictureClickListener(TrackDetailFragment fragment, String filePath) {
        owner = fragment;
        path = filePath;
    }

    @Override
    public void onClick(View v) {
        owner.saveFieldsToApplication();
        Intent intent = new Intent(owner.getActivity(),
                NewBigPictureFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "Track");
        bundle.putString("filePath", owner.filePath);
        bundle.putString("imagePath", path);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
