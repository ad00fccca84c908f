/*
 * Click listener for the title bar's left button on the track home screen; it adds a
 * SecondFragment page and passes false as PageNavigator's last flag.
 */
package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

// 标题栏左键点击监听器
final class MapManageClickListener implements View.OnClickListener {
    final TrackMainFragment fragment;

    MapManageClickListener(TrackMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PageNavigator.addFragment(fragment.getActivity(), new com.kh.headgps.android.SecondFragment(), false);
    }
}
