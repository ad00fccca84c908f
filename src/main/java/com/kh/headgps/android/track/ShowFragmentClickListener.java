/*
 * Dialog button handler that replaces whatever is in the FragmentMainContent container with a
 * TrackStatisticsFragment for the owner's current track path. It uses the owner's fragment manager
 * and commits the transaction right away.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;

import com.kh.headgps.android.R;

/**
 * 传递轨迹文件路径参数，打开新页面
 * 
 */
final class ShowFragmentClickListener implements
        DialogInterface.OnClickListener {
    final TrackDetailFragment owner;

    ShowFragmentClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentTransaction juggler = owner.getFragmentManager().beginTransaction();
        TrackStatisticsFragment featuresFragment = TrackStatisticsFragment
                .newInstance(owner.filePath);
        juggler.replace(R.id.FragmentMainContent, featuresFragment);
        juggler.commit();
    }
}
