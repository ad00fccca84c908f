/*
 * Positive button of the empty-folder prompt; a click passes the fragment's convertedFiles list to
 * ConfigFragment.deleteFiles, so only files recorded there are handed over, not those in
 * failedFiles.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class ClearFolderListener implements DialogInterface.OnClickListener {
    final EmptyFolderConfirmListener listener;
    private final ConfigFragment importer;

    ClearFolderListener(EmptyFolderConfirmListener listener, ConfigFragment importer) {
        this.listener = listener;
        this.importer = importer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfigFragment.deleteFiles(this.importer.convertedFiles);
    }
}
