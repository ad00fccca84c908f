/*
 * Runs the chosen export on the fragment and decides which path it exports. For each format, the
 * record's own path is used when it is non-empty, and the fragment's filePath is used otherwise.
 * For example, a record with a null or empty path exports filePath.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.kh.headgps.android.model.GpxRecord;

/**
 * Handles the share choice list: 0 is CHG, 1 is GPX, 2 is KML (the dialog's order) and 3 cancels. Other indexes
 * do nothing.
 */
final class ShareOptionClickListener implements DialogInterface.OnClickListener {
   final WayPointResultFragment fragment;
   /**
    * The record's path, when set, overrides the fragment's file. It must be non-null, since
    * getPath is called for each export choice.
    */
   private final GpxRecord pointItem;

   ShareOptionClickListener(WayPointResultFragment fragment, GpxRecord pointItem) {
      this.fragment = fragment;
      this.pointItem = pointItem;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if (which == 0) {
         if (TextUtils.isEmpty(this.pointItem.getPath())) {
            WayPointResultFragment.exportAsChg(this.fragment, this.fragment.filePath);
         } else {
            WayPointResultFragment.exportAsChg(this.fragment, this.pointItem.getPath());
         }
      } else if (which == 1) {
         if (TextUtils.isEmpty(this.pointItem.getPath())) {
            WayPointResultFragment.exportAsGpx(this.fragment, this.fragment.filePath);
         } else {
            WayPointResultFragment.exportAsGpx(this.fragment, this.pointItem.getPath());
         }
      } else if (which == 2) {
         if (TextUtils.isEmpty(this.pointItem.getPath())) {
            WayPointResultFragment.exportAsKml(this.fragment, this.fragment.filePath);
         } else {
            WayPointResultFragment.exportAsKml(this.fragment, this.pointItem.getPath());
         }
      } else if (which == 3) {
         // cancel also runs any cancel listener set on the dialog before it closes.
         dialog.cancel();
      }
   }
}
