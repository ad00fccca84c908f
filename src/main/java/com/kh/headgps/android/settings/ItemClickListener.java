package com.kh.headgps.android.settings;

import android.view.View;

/**
 * View click handler that forwards every click to ConfigFragment.showWayPointManager with the
 * fragment it was created for.
 */
final class ItemClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    ItemClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showWayPointManager(this.fragment);
    }
}
