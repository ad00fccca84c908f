/*
 * Background job that runs ConfigFragment.runImport over importFolderPath. Any exception cancels
 * the progress dialog instead of escaping the thread or leaving the dialog showing.
 */
package com.kh.headgps.android.settings;

import java.io.File;

final class ScanFolderRunnable implements Runnable {
    final ConfigFragment fragment;

    ScanFolderRunnable(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            ConfigFragment.runImport(this.fragment, new File(this.fragment.importFolderPath));
        } catch (Exception e) {
            this.fragment.progressDialog.cancel();
        }
    }
}
