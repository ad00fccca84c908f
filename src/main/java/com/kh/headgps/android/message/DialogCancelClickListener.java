/*
 * Dialog button handler that cancels the dialog it belongs to; onClick never reads the stored map
 * reference.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;

final class DialogCancelClickListener implements
DialogInterface.OnClickListener {

    final MessageOpenStreetMap map;

    DialogCancelClickListener(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
