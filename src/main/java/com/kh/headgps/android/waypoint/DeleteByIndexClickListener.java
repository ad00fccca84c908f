/*
 * Keeps the index it was built with and, on click, passes it with the fragment to
 * continueWithoutSaving. The dialog's own which argument is ignored.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

final class DeleteByIndexClickListener implements DialogInterface.OnClickListener {
   final WayPointResultFragment fragment;
   private final int index;

   DeleteByIndexClickListener(WayPointResultFragment fragment, int index) {
      this.fragment = fragment;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      WayPointResultFragment.continueWithoutSaving(this.fragment, this.index);
   }
}
