/*
 * View click handler that forwards every click to ConfigFragment.showMapDownload with the fragment
 * it was created for.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    RowClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showMapDownload(this.fragment);
    }
}
