/*
 * Click listener that opens TrackListFragment with returnType set to TrackMain. It passes false as
 * PageNavigator's last flag, while the settings and search entries pass true.
 */
package com.kh.headgps.android.track;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

// 轨迹列表点击监听器
final class TrackListClickListener implements View.OnClickListener {
    final TrackMainFragment fragment;

    TrackListClickListener(TrackMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("returnType", "TrackMain");
        PageNavigator.addFragment(fragment.getActivity(), new TrackListFragment(), args, false);
    }
}
