/*
 * Toggles the fragment's options menu and then calls confirmDelete on it, in that order, on each
 * click.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class ShareClickListener2 implements View.OnClickListener {
   final WayPointResultFragment fragment;

   ShareClickListener2(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.toggleOptionsMenu(this.fragment);
      WayPointResultFragment.confirmDelete(this.fragment);
   }
}
