/*
 * Copies the fragment's file under its own name into the upload directory, on a background thread.
 * It reads the copy into memory and wraps it through CipherUtil.encryptStream into the fragment's
 * dataStream. It then stores in loaded whether the original file was not yet uploaded and signals
 * the fragment's callback.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

final class FileCopyLoader extends Thread {
   final WayPointResultFragment fragment;

   FileCopyLoader(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      try {
         File file = new File(this.fragment.filePath);
         // The separator here is a literal slash. For example, /sd/wp/a.kml becomes <upload
         // dir>/a.kml.
         String copyPath = new StringBuilder(String.valueOf(StoragePaths.wayPointUploadDir.getPath())).append("/")
                 .append(file.getName()).toString();
         File copy = new File(copyPath);

         try {
            WaypointFileManager.copyFileBuffered(file, copy);
            FileInputStream stream = new FileInputStream(copy);
            byte[] bytes = new byte[stream.available()];
            while (stream.read(bytes) != -1) {
            }
            // The plain stream is replaced on the next line by its encrypted wrapper, so the
            // fragment reads dataStream only in encrypted form.
            this.fragment.dataStream = new ByteArrayInputStream(bytes);
            this.fragment.dataStream = CipherUtil.encryptStream(this.fragment.dataStream);
            stream.close();
            // isNotUploaded reads the original path, not the copy.
            this.fragment.loaded = WayPointResultFragment.isNotUploaded(this.fragment, this.fragment.filePath);
            // Sends 3 when not yet uploaded, 5 when it was (an edit), and 1 on any exception.
            if (this.fragment.loaded) {
               this.fragment.callback.sendEmptyMessage(3);
            } else {
               this.fragment.callback.sendEmptyMessage(5);
            }
         } catch (Exception e) {
            this.fragment.callback.sendEmptyMessage(1);
         }
      } catch (Exception e) {
         this.fragment.callback.sendEmptyMessage(1);
      }
   }
}
