/*
 * Dialog button handler that opens WayPointShareFragment through PageNavigator. It passes a bundle
 * with mType "Track" and filePathString set to the owner's current track path.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.os.Bundle;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.WayPointShareFragment;

/**
 * 传递轨迹文件路径参数，打开分享页面
 * 
 */
final class ShareTrackClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    ShareTrackClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("mType", "Track");
        bundle.putString("filePathString", owner.filePath);
        PageNavigator.addFragment(owner.getActivity(),
                new WayPointShareFragment(), bundle, false);
    }
}
