/*
 * View click handler that forwards every click to ConfigFragment.showChannelFragment with the
 * fragment it was created for.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class ExportClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    ExportClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ConfigFragment.showChannelFragment(this.fragment);
    }
}
