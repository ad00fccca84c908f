/*
 * Dialog button handler that only cancels the dialog it was clicked in, without touching the
 * ConfigFragment it is built with.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class ConfigAlertCancelListener implements DialogInterface.OnClickListener {
    final ConfigFragment fragment;

    ConfigAlertCancelListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
