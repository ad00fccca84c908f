/*
 * Builds a CHG package with track for the given path on a worker, using the fragment's pendingName
 * and the export directory with a trailing separator. On success it posts message 8 carrying the
 * result string to the fragment's callback. An empty result or an exception posts message 10
 * instead.
 */
package com.kh.headgps.android.waypoint;

import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.WayPointExporter;

import java.io.File;

final class ExportAltTask implements Runnable {
   final WayPointResultFragment fragment;
   private final String path;

   ExportAltTask(WayPointResultFragment fragment, String path) {
      this.fragment = fragment;
      this.path = path;
   }

   @Override
   public final void run() {
      try {
         String name = this.fragment.pendingName;
         String exportDir = new StringBuilder(String.valueOf(StoragePaths.exportDir.getAbsolutePath()))
                 .append(File.separator).toString();
         // The false flag is passed through unchanged. TextUtils.isEmpty treats a null result like
         // an empty one, so both count as failure.
         String result = WayPointExporter.buildChgPackageWithTrack(this.fragment.getActivity(), this.path, name, false, exportDir);
         if (TextUtils.isEmpty(result)) {
            this.fragment.callback.sendEmptyMessage(10);
         } else {
            Message message = new Message();
            message.what = 8;
            message.obj = result;
            this.fragment.callback.sendMessage(message);
         }
      } catch (Exception e) {
         this.fragment.callback.sendEmptyMessage(10);
      }
   }
}
