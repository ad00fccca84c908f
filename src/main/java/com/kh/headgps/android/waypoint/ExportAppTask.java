/*
 * Exports the given path as CHG through WayPointExporter's retrying export, using the fragment's
 * pendingName and the export directory with a trailing separator. On success it posts message 7
 * with the result string to the fragment's callback. An empty or null result, or a printed
 * exception, posts message 10.
 */
package com.kh.headgps.android.waypoint;

import android.os.Message;
import android.text.TextUtils;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.WayPointExporter;

import java.io.File;

final class ExportAppTask implements Runnable {
   final WayPointResultFragment fragment;
   private final String path;

   ExportAppTask(WayPointResultFragment fragment, String path) {
      this.fragment = fragment;
      this.path = path;
   }

   @Override
   public final void run() {
      try {
         String name = this.fragment.pendingName;
         String exportDir = new StringBuilder(String.valueOf(StoragePaths.exportDir.getAbsolutePath()))
                 .append(File.separator).toString();
         // Any result text counts as success and travels to the handler in message.obj. Only an
         // empty or null string is treated as failure.
         String result = WayPointExporter.exportChgWithRetry(this.fragment.getActivity(), this.path, name, exportDir);
         if (TextUtils.isEmpty(result)) {
            this.fragment.callback.sendEmptyMessage(10);
         } else {
            Message message = new Message();
            message.what = 7;
            message.obj = result;
            this.fragment.callback.sendMessage(message);
         }
      } catch (Exception e) {
         e.printStackTrace();
         this.fragment.callback.sendEmptyMessage(10);
      }
   }
}
