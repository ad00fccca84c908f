/*
 * OK button of the nothing-to-export notice shown by ImportConfirmListener; a click only cancels
 * that notice.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class OkDialogCancelListener implements DialogInterface.OnClickListener {
    final ImportConfirmListener listener;

    OkDialogCancelListener(ImportConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
