/*
 * Click listener that adds SharedTrackFragment as a new page, but only when
 * AppUtils.checkLoginOrPrompt returns true for the current activity; when it returns false, no
 * navigation happens.
 */
package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;

// 分享轨迹点击监听器
final class LocalTrackClickListener implements View.OnClickListener {
    final TrackMainFragment fragment;

    LocalTrackClickListener(TrackMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.checkLoginOrPrompt(fragment.getActivity())) {
            PageNavigator.addFragment(fragment.getActivity(), new SharedTrackFragment(), true);
        }
    }
}
