/*
 * Toggles the fragment's options menu and then calls navigateToWayPoint on it, in that order, on
 * each click.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
   final WayPointResultFragment fragment;

   ResetClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.toggleOptionsMenu(this.fragment);
      WayPointResultFragment.navigateToWayPoint(this.fragment);
   }
}
