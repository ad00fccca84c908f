/*
 * Deletes the given file or directory through AppUtils.deleteDirectory and then sends message 6 to
 * the fragment's callback. If an exception is thrown, nothing is sent.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.export.AppUtils;

import java.io.File;

final class FileDeleteThread extends Thread {
   final WayPointResultFragment fragment;
   private final File file;

   FileDeleteThread(WayPointResultFragment fragment, File file) {
      this.fragment = fragment;
      this.file = file;
   }

   @Override
   public final void run() {
      try {
         AppUtils.deleteDirectory(this.file);
         this.fragment.callback.sendEmptyMessage(6);
      } catch (Exception e) {
      }
   }
}
