/*
 * Handles OK on the import summary dialog. It closes the summary, then asks a second,
 * non-cancelable question whose OK deletes the converted files via ClearFolderListener and whose
 * cancel just closes it.
 */
package com.kh.headgps.android.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kh.headgps.android.R;

final class EmptyFolderConfirmListener implements DialogInterface.OnClickListener {
    final ImportHandler handler;
    private final ConfigFragment importer;

    EmptyFolderConfirmListener(ImportHandler importHandler, ConfigFragment importer) {
        this.handler = importHandler;
        this.importer = importer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // A null or empty convertedFiles list skips the question entirely; for example, 0
        // converted out of 3 found ends the flow here.
        if (this.importer.convertedFiles != null && this.importer.convertedFiles.size() > 0) {
            AlertDialog.Builder emptyAlertDialog = new AlertDialog.Builder(this.importer.getActivity());
            emptyAlertDialog.setCancelable(false);
            emptyAlertDialog.setTitle(this.importer.getString(R.string.emptyImportFolder));
            emptyAlertDialog.setPositiveButton(android.R.string.ok, new ClearFolderListener(this, this.importer));
            emptyAlertDialog.setNegativeButton(android.R.string.cancel, new EmptyFolderCancelListener(this));
            emptyAlertDialog.create().show();
        }
    }
}
