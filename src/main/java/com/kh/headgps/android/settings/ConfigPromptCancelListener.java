/*
 * Dialog button handler that simply cancels the dialog that was clicked, leaving the
 * ConfigFragment passed to it unchanged.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class ConfigPromptCancelListener implements DialogInterface.OnClickListener {
    final ConfigFragment fragment;

    ConfigPromptCancelListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
