/*
 * OK button of the export summary dialog that only closes it; ImportHandler has already reset the
 * export counters by the time it shows.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class ExportResultListener implements DialogInterface.OnClickListener {
    final ImportHandler handler;

    ExportResultListener(ImportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
