/*
 * Packs the folder that holds the fragment's file into a .chz archive in the upload directory, on
 * a background thread. It then reads the archive into memory and wraps the bytes through
 * CipherUtil.encryptStream into the fragment's dataStream. Next it stores in the fragment's loaded
 * flag whether the file was not yet uploaded. Finally it reports the outcome to the fragment's
 * callback handler, so filePath and callback must be set before start().
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

final class ChzArchiveLoader extends Thread {
   final WayPointResultFragment fragment;

   ChzArchiveLoader(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      try {
         File file = new File(this.fragment.filePath);
         String name = file.getParentFile().getName();
         String parent = file.getParent();
         // The archive is named after the parent folder, not the file. For example, a file at
         // /sd/wp/abc/doc.chg gives <upload dir>/abc.chz.
         String archivePath = new StringBuilder(String.valueOf(StoragePaths.wayPointUploadDir.getPath()))
                 .append(File.separator).append(name).append(".chz").toString();
         File archive = new File(archivePath);

         try {
            ZipUtils.zipDirectory(parent, archivePath);
            FileInputStream stream = new FileInputStream(archive);
            byte[] bytes = new byte[stream.available()];
            while (stream.read(bytes) != -1) {
            }
            this.fragment.dataStream = new ByteArrayInputStream(bytes);
            // The plain byte stream is replaced by its encrypted wrapper, so the fragment reads
            // dataStream only in encrypted form.
            this.fragment.dataStream = CipherUtil.encryptStream(this.fragment.dataStream);
            stream.close();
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
