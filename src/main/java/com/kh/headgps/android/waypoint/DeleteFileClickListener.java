/*
 * Confirms the delete of the fragment's current waypoint file. It does nothing when the path
 * contains the download directory's path.
 */
package com.kh.headgps.android.waypoint;

import android.content.DialogInterface;

import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.PageNavigator;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener {
   final WayPointResultFragment fragment;

   DeleteFileClickListener(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // downloaded files are not deleted here
      if (!this.fragment.filePath.contains(StoragePaths.wayPointDownloadDir.getPath())) {
         File file = new File(this.fragment.filePath);
         // A file named doc.chg loses its database entry and its whole parent folder. Any other
         // file loses its entry and only itself, and then the local waypoint list page is opened.
         if (file.getName().equals("doc.chg")) {
            WayPointResultFragment.deleteFromDb(this.fragment, this.fragment.filePath);
            // The parent directory is passed rather than the file, so the pictures stored beside
            // doc.chg are removed along with it.
            WayPointResultFragment.deleteWayPointFile(this.fragment, file.getParent());
         } else {
            WayPointResultFragment.deleteFromDb(this.fragment, this.fragment.filePath);
            file.delete();
            PageNavigator.addFragment(this.fragment.getActivity(), new WayPointLocalFragment(), false);
         }
      }
   }
}
