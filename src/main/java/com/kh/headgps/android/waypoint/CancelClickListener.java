/*
 * Handles the negative button of the picture delete dialog. Its click does nothing, so the dialog
 * closes and the picture list stays as it was.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
   final DeletePictureLongClickListener listener;

   CancelClickListener(DeletePictureLongClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
