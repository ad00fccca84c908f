/*
 * Only dismisses the dialog that was clicked. The stored fragment reference is never read by its
 * click.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
   final WayPointResultFragment fragment;

   DismissDialogClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
