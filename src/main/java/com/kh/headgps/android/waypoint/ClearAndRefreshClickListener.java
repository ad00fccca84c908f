/*
 * Toggles the fragment's options menu first and then calls uploadWayPoint on it, so the menu
 * changes state before the upload starts.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ClearAndRefreshClickListener implements View.OnClickListener {
   final WayPointResultFragment fragment;

   ClearAndRefreshClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.toggleOptionsMenu(this.fragment);
      WayPointResultFragment.uploadWayPoint(this.fragment);
   }
}
