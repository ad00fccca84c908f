/*
 * Dialog button handler whose click does nothing but cancel its own dialog; the ConfigFragment it
 * holds is left as it is.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class ConfigDialogCancelListener implements DialogInterface.OnClickListener {
    final ConfigFragment fragment;

    ConfigDialogCancelListener(ConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
