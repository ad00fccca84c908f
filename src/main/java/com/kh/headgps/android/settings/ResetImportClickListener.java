/*
 * Click handler that starts a fresh import. It zeroes importTotal and gives the fragment new empty
 * converted and failed lists before opening the import dialog, so a summary never mixes in results
 * from an earlier run.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import java.util.ArrayList;

final class ResetImportClickListener implements View.OnClickListener {
    final ConfigFragment fragment;

    ResetImportClickListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.importTotal = 0;
        this.fragment.convertedFiles = new ArrayList<>();
        this.fragment.failedFiles = new ArrayList<>();
        ConfigFragment.showImportDialog(this.fragment);
    }
}
