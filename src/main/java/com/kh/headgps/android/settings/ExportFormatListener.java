/*
 * Handles a pick from the export format list by mapping the chosen row to a format tag for
 * ConfigFragment.startExport.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class ExportFormatListener implements DialogInterface.OnClickListener {
    final ConfigFragment fragment;

    ExportFormatListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Row 0 is chg, 1 is gpx, 2 is kml and 3 cancels. ImportHandler later matches these same
        // tags to build the export summary.
        if (which == 0) {
            ConfigFragment.startExport(this.fragment, "chg");
        } else if (which == 1) {
            ConfigFragment.startExport(this.fragment, "gpx");
        } else if (which == 2) {
            ConfigFragment.startExport(this.fragment, "kml");
        } else if (which == 3) {
            dialog.cancel();
        }
    }
}
