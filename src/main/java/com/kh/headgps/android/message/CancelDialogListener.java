/*
 * Dialog button handler that only cancels the dialog it is attached to; the click does not use the
 * held map reference.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final MessageMap map;

    CancelDialogListener(MessageMap map) {
        this.map = map;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
