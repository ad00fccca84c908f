/*
 * View click handler that forwards every click to ConfigFragment.showExportDialog with the
 * fragment it was created for.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    SettingClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showExportDialog(this.fragment);
    }
}
