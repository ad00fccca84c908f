/*
 * Dialog button handler that checks the import folder before an import scan.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

import java.io.File;

final class FolderCheckListener implements DialogInterface.OnClickListener {
    final ConfigFragment fragment;

    FolderCheckListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File importDirectory = new File(this.fragment.importFolderPath);
        // An existing folder with at least one entry starts ConfigFragment.startImportScan, and an
        // existing empty folder does nothing. A missing folder is created, and no scan runs in
        // that case.
        if (importDirectory.exists()) {
            if (importDirectory.listFiles().length > 0) {
                ConfigFragment.startImportScan(this.fragment);
            }
        } else {
            importDirectory.mkdirs();
        }
    }
}
