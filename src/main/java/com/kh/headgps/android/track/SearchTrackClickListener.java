/*
 * Click listener that opens SearchFragment with two string arguments, waypoint set to 0 and track
 * set to 1. It passes true as PageNavigator's last flag.
 */
package com.kh.headgps.android.track;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.search.SearchFragment;
import com.kh.headgps.android.export.PageNavigator;

/**
 * 搜索轨迹点击监听器
 * 点击后跳转到搜索界面
 */
final class SearchTrackClickListener implements View.OnClickListener {
    final TrackMainFragment fragment;

    SearchTrackClickListener(TrackMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("waypoint", "0");
        args.putString("track", "1");
        PageNavigator.addFragment(fragment.getActivity(), new SearchFragment(), args, true);
    }
}
