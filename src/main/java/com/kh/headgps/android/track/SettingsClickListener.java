/*
 * Click listener that opens TrackSettingFragment with the boolean argument whetherValue set to
 * true. It passes true as PageNavigator's last flag.
 */
package com.kh.headgps.android.track;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

// 设置点击监听器
final class SettingsClickListener implements View.OnClickListener {
    final TrackMainFragment fragment;

    SettingsClickListener(TrackMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putBoolean("whetherValue", true);
        PageNavigator.addFragment(fragment.getActivity(), new TrackSettingFragment(), args, true);
    }
}
