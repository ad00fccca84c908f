/*
 * Background job that counts the files under importFolderPath and stores the total in importTotal
 * before posting message 100, so ImportHandler reads the fresh count when it shows import
 * progress.
 */
package com.kh.headgps.android.settings;

import java.io.File;

final class CountFilesRunnable implements Runnable {
    final ConfigFragment fragment;

    CountFilesRunnable(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.importTotal = ConfigFragment.countFiles(this.fragment, new File(this.fragment.importFolderPath));
        this.fragment.messageHandler.sendEmptyMessage(100);
    }
}
