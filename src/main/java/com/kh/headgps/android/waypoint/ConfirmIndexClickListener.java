/*
 * Keeps the index it was built with and, on click, passes it with the fragment to saveAndContinue.
 * The dialog's own which argument is ignored.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class ConfirmIndexClickListener implements DialogInterface.OnClickListener {
   final WayPointResultFragment fragment;
   private final int index;

   ConfirmIndexClickListener(WayPointResultFragment fragment, int index) {
      this.fragment = fragment;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      WayPointResultFragment.saveAndContinue(this.fragment, this.index);
   }
}
