/*
 * Closes the delete confirmation dialog without touching any waypoint; LocalItemLongClickListener
 * installs it as that dialog's negative button.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(LocalItemLongClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    final LocalItemLongClickListener listener;
}
