/*
 * Background thread that reads a stored track and its waypoints into fields of a TrackResultMyMap
 * and then reports to that map's handler. Track points become scaled-integer GeoPoints in
 * pathPoints, with one zoom entry per point, and the track colour is split into alpha, red, green
 * and blue. Each waypoint with position data fills one slot in five parallel lists: titles,
 * descriptions, latitudes, longitudes and photoNames. Message 0 means the data is ready and
 * message 1 means the track has no points; the handler reads these same fields on the UI thread.
 */
package com.kh.headgps.android.track;

import android.text.TextUtils;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.GpsCodec;

import java.util.ArrayList;
import java.util.List;

final class TrackDataLoader extends Thread
{
  final TrackResultMyMap map;

  TrackDataLoader(TrackResultMyMap map)
  {
    this.map = map;
  }

  public final void run() {
    try {
      // With no trackStore the thread returns without sending any message, so the handler is never
      // called.
      if (this.map.trackStore == null) return;

      this.map.trackPoints = this.map.trackStore.getTrackPoints();
      if (this.map.trackPoints != null) {
        if (this.map.trackPoints.size() > 0) {
          // A single point becomes both the centre and the only path point, with zoom 0; the
          // handler draws a line only for more than one path point, so no line appears.
          if (this.map.trackPoints.size() == 1) {
            // The getDistance() value is passed as the GeoPoint longitude and the getRadius()
            // value as the latitude. Each is multiplied by 1,000,000, and the int cast drops
            // anything below a millionth of a degree.
            Integer startLongitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(0)).getDistance() * 1000000.0D));
            Integer startLatitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(0)).getRadius() * 1000000.0D));

            this.map.centerPoint = new GeoPoint(startLatitude.intValue(), startLongitude.intValue());
            this.map.pathPoints.add(this.map.centerPoint);
            this.map.zoomLevels.add(Integer.valueOf(0));
          } else {
            Integer startLongitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(0)).getDistance() * 1000000.0D));
            Integer startLatitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(0)).getRadius() * 1000000.0D));
            this.map.centerPoint = new GeoPoint(startLatitude.intValue(), startLongitude.intValue());
            // The comparison starts from the last point. For i = 0, the first point is therefore
            // left out of pathPoints when it equals the last one, as in a loop that ends where it
            // began.
            Integer endlongitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(this.map.trackPoints.size() - 1)).getDistance() * 1000000.0D));
            Integer endLatitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(this.map.trackPoints.size() - 1)).getRadius() * 1000000.0D));

            for (int i = 0; i < this.map.trackPoints.size(); i++) {
              Integer longitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(i)).getDistance() * 1000000.0D));
              Integer latitude = Integer.valueOf((int)(((GeoPoint2)this.map.trackPoints.get(i)).getRadius() * 1000000.0D));
              // A point joins pathPoints only when its longitude or latitude differs from the
              // previous point's. Zoom levels are added for every point, so zoomLevels can be
              // longer than pathPoints.
              if (!(longitude.equals(endlongitude) && latitude.equals(endLatitude))) {
                // pointCount counts only the points actually added to pathPoints.
                this.map.pointCount += 1;
                GeoPoint geoPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
                this.map.pathPoints.add(geoPoint);
              }
              this.map.zoomLevels.add(((GeoPoint2)this.map.trackPoints.get(i)).getZoom());
              // compare the next point with this one
              endLatitude = latitude;
              endlongitude = longitude;
            }
          }
          String color = this.map.trackStore.getTrackColor();
          if (color != null) {
            // The colour is read as #AARRGGBB hex pairs; the default #FFFF0000 gives alpha 255,
            // red 255, green 0 and blue 0. A string shorter than nine characters or with non-hex
            // digits throws, and the outer catch ends the thread without a message.
            this.map.alpha = Integer.parseInt(color.substring(1, 3), 16);
            this.map.red = Integer.parseInt(color.substring(3, 5), 16);
            this.map.green = Integer.parseInt(color.substring(5, 7), 16);
            this.map.blue = Integer.parseInt(color.substring(7, 9), 16);
          } else {
            this.map.alpha = Integer.parseInt("#FFFF0000".substring(1, 3), 16);
            this.map.red = Integer.parseInt("#FFFF0000".substring(3, 5), 16);
            this.map.green = Integer.parseInt("#FFFF0000".substring(5, 7), 16);
            this.map.blue = Integer.parseInt("#FFFF0000".substring(7, 9), 16);
          }

          this.map.folder = this.map.trackStore.getWayPointDocument();
          String lat = "0";
          String lon = "0";
          try {
            // The decoded string is split on commas into longitude, then latitude. If decoding or
            // splitting fails, both stay "0" and the waypoints are used unshifted.
            String[] offset = GpsCodec.decodeGpsFromUuid(this.map.trackStore.getUuid()).split(",");
            lon = offset[0];
            lat = offset[1];
          } catch (Exception e) {
            lon = "0";
            lat = "0";
          }

          // New lists are made on each run, so waypoint data from an earlier run is replaced, not
          // appended to.
          this.map.titles = new ArrayList();
          this.map.descriptions = new ArrayList();
          this.map.latitudes = new ArrayList();
          this.map.longitudes = new ArrayList();
          this.map.photoNames = new ArrayList();

          List folderList = this.map.folder.getItems();

          for (int i = 0; i < folderList.size(); i++) {
            List items = ((WayPointFolder)folderList.get(i)).getPlacemarks();

            for (int k = 0; k < items.size(); k++) {
              WayPoint wayPoint = ((WayPointPlacemark)items.get(k)).getWayPoint();
              // Placemarks without a WayPoint are skipped entirely. This keeps the five lists the
              // same length, so index i names the same waypoint in all of them.
              if (wayPoint != null)
              {
                // TextUtils.isEmpty is true for null as well as "", so missing names and
                // descriptions are stored as "" and the handler can join them without null checks.
                if (!TextUtils.isEmpty(((WayPointPlacemark)items.get(k)).getName()))
                  this.map.titles.add(((WayPointPlacemark)items.get(k)).getName());
                else
                  this.map.titles.add("");
                if (!TextUtils.isEmpty(((WayPointPlacemark)items.get(k)).getDescription()))
                  this.map.descriptions.add(((WayPointPlacemark)items.get(k)).getDescription());
                else {
                  this.map.descriptions.add("");
                }
                // The getRegion() value feeds latitudes and the getCity() value feeds longitudes.
                // Each is scaled by 1,000,000 and the decoded offset, scaled the same way, is
                // added: "39.5" with offset "0.25" gives 39500000 + 250000 = 39750000. A missing
                // value is stored as -1000, and the handler skips a waypoint whose latitude is
                // -1000.
                if (!TextUtils.isEmpty(wayPoint.getRegion()))
                  this.map.latitudes.add(Integer.valueOf((int)(Double.valueOf(wayPoint.getRegion()).doubleValue() * 1000000.0D) + (int)(Double.valueOf(lat).doubleValue() * 1000000.0D)));
                else {
                  this.map.latitudes.add(Integer.valueOf(-1000));
                }
                if (!TextUtils.isEmpty(wayPoint.getCity()))
                  this.map.longitudes.add(Integer.valueOf((int)(Double.valueOf(wayPoint.getCity()).doubleValue() * 1000000.0D) + (int)(Double.valueOf(lon).doubleValue() * 1000000.0D)));
                else {
                  this.map.longitudes.add(Integer.valueOf(-1000));
                }
                // Only the first child is used as the photo name; with no children "" is stored,
                // and the handler then draws the plain waypoint icon.
                if ((wayPoint.getChildren() == null) || (wayPoint.getChildren().size() <= 0))
                {
                  this.map.photoNames.add("") ;
                }
                else
                {
                  this.map.photoNames.add((String)wayPoint.getChildren().get(0));
                }
              }
            }
          }
          // Message 0 is sent only after every field above is set, so the handler sees complete
          // lists.
          this.map.handler.sendEmptyMessage(0);
        } else {
          // An empty point list, like a null one below, sends message 1, which shows the no-track
          // toast.
          this.map.handler.sendEmptyMessage(1);
        }
      } else
        this.map.handler.sendEmptyMessage(1);
    }
    catch (Exception e)
    {
    }
  }
}
