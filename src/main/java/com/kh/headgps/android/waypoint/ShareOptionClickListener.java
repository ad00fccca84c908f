package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.kh.headgps.android.geo.GpxRecord;

/**
 * Handles the share choice list: 0 is KML, 1 is file, 2 is chg export and 3 cancels. Other indexes
 * do nothing.
 */
final class ShareOptionClickListener implements DialogInterface.OnClickListener {
   final WayPointResultFragment fragment;
   private final GpxRecord pointItem;

   ShareOptionClickListener(WayPointResultFragment fragment, GpxRecord pointItem) {
      this.fragment = fragment;
      this.pointItem = pointItem;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if (which == 0) {
         // Each export uses the record's own path. When that path is null or empty, it falls back
         // to the fragment's filePath.
         if (TextUtils.isEmpty(this.pointItem.getPath())) {
            this.fragment.exportKml(this.fragment.filePath);
         } else {
            this.fragment.exportKml(this.pointItem.getPath());
         }
      } else if (which == 1) {
         if (TextUtils.isEmpty(this.pointItem.getPath())) {
            this.fragment.exportFile(this.fragment.filePath);
         } else {
            this.fragment.exportFile(this.pointItem.getPath());
         }
      } else if (which == 2) {
         if (TextUtils.isEmpty(this.pointItem.getPath())) {
            this.fragment.exportChg(this.fragment.filePath);
         } else {
            this.fragment.exportChg(this.pointItem.getPath());
         }
      } else if (which == 3) {
         dialog.cancel();
      }
   }
}
