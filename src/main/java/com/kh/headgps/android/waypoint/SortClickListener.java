/*
 * Toggles the fragment's options menu and then calls exportWayPoint on it, in that order, on each
 * click.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class SortClickListener implements View.OnClickListener {
   final WayPointResultFragment fragment;

   SortClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.toggleOptionsMenu(this.fragment);
      WayPointResultFragment.exportWayPoint(this.fragment);
   }
}
