/*
 * Forwards a view click to the fragment's static saveOnly routine, passing the fragment given at
 * construction and ignoring the clicked view.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
   final WayPointResultFragment fragment;

   BackClickListener2(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      WayPointResultFragment.saveOnly(this.fragment);
   }
}
