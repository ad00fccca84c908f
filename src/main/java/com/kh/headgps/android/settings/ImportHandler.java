/*
 * Coordinates ConfigFragment's import and export progress on the handler's thread, keyed on
 * msg.what. 100 comes from CountFilesRunnable once importTotal is known. 101 advances the import
 * bar by one, 102 records a failed path and then counts as a 101, and 201 advances the export bar.
 * When a counter reaches its total, the progress dialog closes and a summary dialog appears; the
 * handler then resets progressCount and, for export, the fragment's export counters. All this
 * state lives in the fragment, which is reached through a weak reference.
 */
package com.kh.headgps.android.settings;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;

final class ImportHandler extends Handler {
    /**
     * Weak, so pending messages do not keep the fragment alive; once the fragment is collected,
     * every message does nothing.
     */
    WeakReference ref;

    ImportHandler(ConfigFragment importer) {
        this.ref = new WeakReference<>(importer);
    }

    @Override
    public final void handleMessage(Message msg) {
        ConfigFragment importer = (ConfigFragment) this.ref.get();
        if (importer == null) {
            return;
        }
        // For 100, the counting spinner is closed first, then ConfigFragment.showImportProgress
        // shows the import progress.
        if (msg.what == 100) {
            if (importer.progressDialog != null && importer.progressDialog.isShowing()) {
                importer.progressDialog.dismiss();
            }
            ConfigFragment.showImportProgress(importer);
        } else if (msg.what == 101) {
            // Progress moves only while the dialog is showing, so messages that arrive after it
            // was closed or cancelled change nothing.
            if (importer.progressDialog.isShowing()) {
                importer.progressCount = importer.progressCount + 1;
                importer.progressDialog.setProgress(importer.progressCount);
                // Uses >= rather than ==. With importTotal 3, the third 101 brings progressCount
                // to 3 and shows the summary; with an importTotal of 0, the first message finishes
                // the run.
                if (importer.progressCount >= importer.importTotal) {
                    if (importer.progressDialog != null && importer.progressDialog.isShowing()) {
                        importer.progressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(importer.getActivity());
                    // The summary reads importTotal and the sizes of the two lists, and a null
                    // list leaves its line empty. For example, 3 found, 2 converted and 1 failed
                    // gives three filled lines.
                    String totalFiles = String.format(importer.getString(R.string.TotalImportFile), Integer.valueOf(importer.importTotal));
                    String convertedFiles = "";
                    if (importer.convertedFiles != null) {
                        convertedFiles = String.format(importer.getString(R.string.SuccessImportFile), Integer.valueOf(importer.convertedFiles.size()));
                    }
                    String failedFiles = "";
                    if (importer.failedFiles != null) {
                        failedFiles = String.format(importer.getString(R.string.ErrorImportFile), Integer.valueOf(importer.failedFiles.size()));
                    }
                    builder.setMessage(new StringBuilder(String.valueOf(totalFiles)).append("\n").append(convertedFiles).append("\n").append(failedFiles).toString());
                    builder.setCancelable(false);
                    // The dialog cannot be dismissed except through OK, which continues to
                    // EmptyFolderConfirmListener and may offer to delete the converted files.
                    builder.setPositiveButton(android.R.string.ok, new EmptyFolderConfirmListener(this, importer));
                    builder.create().show();
                    // Reset so that the next import run counts from zero.
                    importer.progressCount = 0;
                }
            }
        } else if (msg.what == 102) {
            // The failed path is stored before the 101 is queued, so if that 101 completes the
            // run, the summary already counts this failure.
            importer.failedFiles.add((String) msg.obj);
            importer.messageHandler.sendEmptyMessage(101);
        } else if (msg.what == 201) {
            if (importer.progressDialog.isShowing()) {
                importer.progressCount = importer.progressCount + 1;
                importer.progressDialog.setProgress(importer.progressCount);
                // Export finishes once progressCount reaches exportTotal, using the same >= rule
                // as import.
                if (importer.progressCount >= importer.exportTotal) {
                    if (importer.progressDialog != null && importer.progressDialog.isShowing()) {
                        importer.progressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(importer.getActivity());
                    builder.setTitle(importer.getString(R.string.exportSuccess));
                    StringBuffer msgString = null;
                    // msg.obj is the format tag picked in ExportFormatListener. It selects the
                    // format label and the CHG, GPX or KML subfolder that is appended to both the
                    // waypoint and track export paths.
                    if (msg.obj != null) {
                        if (((String) msg.obj).equals("chg")) {
                            msgString = new StringBuffer();
                            // The arguments go in this order: format label, gpxCount, gpxExported,
                            // waypoint folder ending in CHG, chgCount, chgExported, and track
                            // folder ending in CHG. The exportMsgMessage resource must consume
                            // them in that order.
                            msgString.append(String.format(importer.getString(R.string.exportMsgMessage), String.format(importer.getString(R.string.exportFileChg), ""), Integer.valueOf(importer.gpxCount), Integer.valueOf(importer.gpxExported), new StringBuilder(String.valueOf(StoragePaths.exportWayPointDir.getAbsolutePath())).append(File.separator).append("CHG").append(File.separator).toString(), Integer.valueOf(importer.chgCount), Integer.valueOf(importer.chgExported), new StringBuilder(String.valueOf(StoragePaths.exportTrackDir.getAbsolutePath())).append(File.separator).append("CHG").append(File.separator).toString()));
                        } else if (((String) msg.obj).equals("gpx")) {
                            msgString = new StringBuffer();
                            msgString.append(String.format(importer.getString(R.string.exportMsgMessage), String.format(importer.getString(R.string.exportFileGpx), ""), Integer.valueOf(importer.gpxCount), Integer.valueOf(importer.gpxExported), new StringBuilder(String.valueOf(StoragePaths.exportWayPointDir.getAbsolutePath())).append(File.separator).append("GPX").append(File.separator).toString(), Integer.valueOf(importer.chgCount), Integer.valueOf(importer.chgExported), new StringBuilder(String.valueOf(StoragePaths.exportTrackDir.getAbsolutePath())).append(File.separator).append("GPX").append(File.separator).toString()));
                        } else if (((String) msg.obj).equals("kml")) {
                            msgString = new StringBuffer();
                            msgString.append(String.format(importer.getString(R.string.exportMsgMessage), String.format(importer.getString(R.string.exportFileKml), ""), Integer.valueOf(importer.gpxCount), Integer.valueOf(importer.gpxExported), new StringBuilder(String.valueOf(StoragePaths.exportWayPointDir.getAbsolutePath())).append(File.separator).append("KML").append(File.separator).toString(), Integer.valueOf(importer.chgCount), Integer.valueOf(importer.chgExported), new StringBuilder(String.valueOf(StoragePaths.exportTrackDir.getAbsolutePath())).append(File.separator).append("KML").append(File.separator).toString()));
                        }
                    }
                    // The message is set only when the formatted text is non-empty; otherwise the
                    // dialog shows the title alone.
                    if (!TextUtils.isEmpty(msgString.toString())) {
                        builder.setMessage(msgString.toString());
                    }
                    builder.setPositiveButton(android.R.string.ok, new ExportResultListener(this));
                    builder.setCancelable(false);
                    builder.create().show();
                    // Counters are cleared after the dialog is shown, since the message text has
                    // already been built from them, so the next export starts from zero.
                    importer.progressCount = 0;
                    ConfigFragment.resetExportTotal(importer);
                    ConfigFragment.resetChgCount(importer);
                    ConfigFragment.resetChgExported(importer);
                    ConfigFragment.resetGpxCount(importer);
                    ConfigFragment.resetGpxExported(importer);
                }
            }
        }
    }
}
