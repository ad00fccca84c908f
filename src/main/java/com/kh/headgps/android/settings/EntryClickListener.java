/*
 * View click handler that forwards every click to ConfigFragment.showTrackManager with the
 * fragment it was created for.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class EntryClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    EntryClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showTrackManager(this.fragment);
    }
}
