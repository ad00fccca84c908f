/*
 * View click handler that forwards every click to ConfigFragment.showPositionSetting with the
 * fragment it was created for.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    OptionClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showPositionSetting(this.fragment);
    }
}
