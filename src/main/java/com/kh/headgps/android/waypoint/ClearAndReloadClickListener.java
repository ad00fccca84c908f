/*
 * Toggles the fragment's options menu and then calls shareWayPoint, in that order, on the fragment
 * passed at construction.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ClearAndReloadClickListener implements View.OnClickListener {
   final WayPointResultFragment fragment;

   ClearAndReloadClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.toggleOptionsMenu(this.fragment);
      WayPointResultFragment.shareWayPoint(this.fragment);
   }
}
