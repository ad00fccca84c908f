/*
 * Only toggles the options menu of the fragment given at construction. The click does no other
 * work.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
   final WayPointResultFragment fragment;

   ReloadClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.toggleOptionsMenu(this.fragment);
   }
}
