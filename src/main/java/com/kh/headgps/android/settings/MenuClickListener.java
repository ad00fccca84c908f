package com.kh.headgps.android.settings;

import android.view.View;

/**
 * View click handler that forwards every click to ConfigFragment.showSearchSetting with the
 * fragment it was created for.
 */
final class MenuClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    MenuClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showSearchSetting(this.fragment);
    }
}
