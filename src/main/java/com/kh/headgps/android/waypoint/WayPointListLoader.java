/*
 * Reads and parses the fragment's waypoint file on a background thread and hands the parsed
 * document to the app as the route. It turns the waypoint's child names into picture paths. It
 * then resets the shared modified flag to 0 and starts the fragment's next background load. Any
 * failure along the way sends message 1 to the callback instead.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointPlacemark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class WayPointListLoader extends Thread {
   final WayPointResultFragment fragment;

   WayPointListLoader(WayPointResultFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      try {
         File file = new File(this.fragment.filePath);
         String content = WaypointFileManager.readFile(file);
         Document document = WaypointFileManager.parseDocument(content);
         this.fragment.app.setRoute(document);
         // Only the first placemark of the first folder is read. An empty document throws here and
         // ends in message 1.
         WayPoint wayPoint = ((WayPointPlacemark) ((WayPointFolder) document.getItems().get(0)).getPlacemarks().get(0)).getWayPoint();
         // Photo paths are set only when children exist, so a waypoint without pictures leaves the
         // app's earlier list as it was.
         if (wayPoint.getChildren().size() > 0) {
            File docFile = new File(this.fragment.filePath);
            // pictures are stored next to the waypoint file
            String parentDir = docFile.getParent();
            List<String> pictures = new ArrayList<>();
            for (int i = 0; i < wayPoint.getChildren().size(); i++) {
               // Each child name is joined to the folder of the waypoint file. For example, folder
               // /sd/wp/abc and child p1.jpg give /sd/wp/abc/p1.jpg.
               pictures.add(new StringBuilder(String.valueOf(parentDir)).append(File.separator)
                       .append((String) wayPoint.getChildren().get(i)).toString());
            }
            this.fragment.app.setPhotoPaths(pictures);
         }
         // The reset runs only after parsing succeeds, and it runs before the next load starts.
         WayPointResultFragment.modifiedFlag = 0;
         this.fragment.startBackgroundLoad();
      } catch (Exception e) {
         this.fragment.callback.sendEmptyMessage(1);
      }
   }
}
