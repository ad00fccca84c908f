/*
 * Negative button of the delete prompt built by EmptyFolderConfirmListener; it only cancels that
 * prompt, so deleteFiles is never reached.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class EmptyFolderCancelListener implements DialogInterface.OnClickListener {
    final EmptyFolderConfirmListener listener;

    EmptyFolderCancelListener(EmptyFolderConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
