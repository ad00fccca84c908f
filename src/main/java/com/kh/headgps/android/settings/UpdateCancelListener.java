/*
 * Negative button handler built with a StartUpdateListener; a click does nothing but cancel the
 * dialog it belongs to.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final StartUpdateListener listener;

    UpdateCancelListener(StartUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
