/*
 * Handles a long press on a gallery picture by asking for confirmation before deleting it. The
 * confirm button gets a ConfirmDeleteClickListener that removes the picture, and the other button
 * gets a CancelClickListener that does nothing.
 */
package com.kh.headgps.android.waypoint;

import android.app.AlertDialog;
import android.view.View;

import com.kh.headgps.android.R;

final class DeletePictureLongClickListener implements View.OnLongClickListener {
   final WayPointResultFragment fragment;
   private final String picturePath;

   DeletePictureLongClickListener(WayPointResultFragment fragment, String picturePath) {
      this.fragment = fragment;
      this.picturePath = picturePath;
   }

   @Override
   public final boolean onLongClick(View view) {
      // Every text comes from the activity's resources, and the title reuses the alert_ok string.
      // The fragment must therefore be attached to an activity when the press arrives.
      new AlertDialog.Builder(this.fragment.getActivity())
              .setTitle(this.fragment.getActivity().getResources().getString(R.string.alert_ok))
              .setMessage(this.fragment.getActivity().getResources().getString(R.string.SureDeleteThisPicture))
              .setPositiveButton(this.fragment.getActivity().getResources().getString(R.string.alert_ok),
                      new ConfirmDeleteClickListener(this, this.picturePath))
              .setNegativeButton(this.fragment.getActivity().getResources().getString(R.string.Cancel),
                      new CancelClickListener(this))
              .show();
      // Returning true consumes the long press, so the view's ordinary click listener does not
      // also fire for it.
      return true;
   }
}
