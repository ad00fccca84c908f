/*
 * Runs off the UI thread and turns the screen's trackInfo into map data, written straight into
 * TrackResultMapAbc fields. It builds GeoPoints with zoom values, splits the track colour into
 * ARGB parts and fills five parallel waypoint lists. Coordinates are multiplied by 1000000 and
 * truncated to int. It posts 0 to the screen's handler when the points are ready, or 1 when the
 * track has no points.
 */
package com.kh.headgps.android.track;

import android.text.TextUtils;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.GpsCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点加载线程
 */
final class TrackPointLoaderThread extends Thread {
final TrackResultMapAbc activity;

TrackPointLoaderThread(TrackResultMapAbc activity) {
this.activity = activity;
}

@Override
public final void run() {
try {
if (this.activity.trackInfo != null) {
this.activity.points = this.activity.trackInfo.getTrackPoints();
if ((this.activity.points != null) && (this.activity.points.size() > 0)) {
// A single point becomes both the centre and the only GeoPoint, with zoom 0, and pointCount stays
// unchanged.
if (this.activity.points.size() == 1) {
Integer latitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(0)).getRadius() * 1000000));
Integer longitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(0)).getDistance() * 1000000));
this.activity.centerPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
this.activity.geoPoints.add(this.activity.centerPoint);
this.activity.zooms.add(Integer.valueOf(0));
} else {
Integer startLatitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(0)).getRadius() * 1000000));
Integer startLongitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(0)).getDistance() * 1000000));
// With several points, the first one becomes the centre, and the last point's values seed the
// duplicate check for the first pass.
this.activity.centerPoint = new GeoPoint(startLatitude.intValue(), startLongitude.intValue());
Integer endLatitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(this.activity.points.size() - 1)).getRadius() * 1000000));
Integer endLongitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(this.activity.points.size() - 1)).getDistance() * 1000000));
// 每个点与上一个点比较，第一个点与终点比较
for (int i = 0; i < this.activity.points.size(); i++) {
Integer latitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(i)).getRadius() * 1000000));
Integer longitude = Integer.valueOf((int) (((GeoPoint2) this.activity.points.get(i)).getDistance() * 1000000));
// A point is added only when its latitude or longitude differs from the previous point. The
// first point is compared with the last one.
if (!(latitude.equals(endLatitude) && longitude.equals(endLongitude))) {
this.activity.pointCount = (this.activity.pointCount + 1);
GeoPoint tmpGeoPoint = new GeoPoint(latitude.intValue(), longitude.intValue());
this.activity.geoPoints.add(tmpGeoPoint);
}
// zooms grows for every source point, including points skipped above.
this.activity.zooms.add(((GeoPoint2) this.activity.points.get(i)).getZoom());
endLongitude = longitude;
endLatitude = latitude;
}
}
String trackColor = this.activity.trackInfo.getTrackColor();
if (trackColor != null) {
// The colour is read as #AARRGGBB, with each two-digit hex pair parsed in base 16. The default
// #FFFF0000 therefore gives alpha 255, red 255, green 0 and blue 0.
this.activity.alpha = Integer.parseInt(trackColor.substring(1, 3), 16);
this.activity.red = Integer.parseInt(trackColor.substring(3, 5), 16);
this.activity.green = Integer.parseInt(trackColor.substring(5, 7), 16);
this.activity.blue = Integer.parseInt(trackColor.substring(7, 9), 16);
} else {
this.activity.alpha = Integer.parseInt("#FFFF0000".substring(1, 3), 16);
this.activity.red = Integer.parseInt("#FFFF0000".substring(3, 5), 16);
this.activity.green = Integer.parseInt("#FFFF0000".substring(5, 7), 16);
this.activity.blue = Integer.parseInt("#FFFF0000".substring(7, 9), 16);
}
this.activity.wayPointFolder = this.activity.trackInfo.getWayPointDocument();
String latOffset = "0";
String lngOffset = "0";
try {
// The decoded uuid text is split on commas: part 0 becomes the latitude offset and part 1 the
// longitude offset. Any exception, including fewer than two parts, resets both offsets to 0.
String[] gps = GpsCodec.decodeGpsFromUuid(this.activity.trackInfo.getUuid()).split(",");
latOffset = gps[0];
lngOffset = gps[1];
} catch (Exception e) {
latOffset = "0";
lngOffset = "0";
}
// The lists are rebuilt on each run and get exactly one entry each per placemark with a non-null
// WayPoint, so one index names the same waypoint in all five.
this.activity.names = new ArrayList();
this.activity.descriptions = new ArrayList();
this.activity.longitudes = new ArrayList();
this.activity.latitudes = new ArrayList();
this.activity.photos = new ArrayList();
List foldersList = this.activity.wayPointFolder.getItems();
for (int j = 0; j < foldersList.size(); j++) {
List placemarksList = ((WayPointFolder) foldersList.get(j)).getPlacemarks();
for (int i = 0; i < placemarksList.size(); i++) {
WayPoint placemark = ((WayPointPlacemark) placemarksList.get(i)).getWayPoint();
if (!(placemark == null)) {
if (!TextUtils.isEmpty(((WayPointPlacemark) placemarksList.get(i)).getName())) {
this.activity.names.add(((WayPointPlacemark) placemarksList.get(i)).getName());
} else {
this.activity.names.add("");
}
if (!TextUtils.isEmpty(((WayPointPlacemark) placemarksList.get(i)).getDescription())) {
this.activity.descriptions.add(((WayPointPlacemark) placemarksList.get(i)).getDescription());
} else {
this.activity.descriptions.add("");
}
if (!TextUtils.isEmpty(placemark.getRegion())) {
this.activity.longitudes.add(Integer.valueOf((int) (Double.valueOf(placemark.getRegion()).doubleValue() * 1E6) + (int) (Double.valueOf(lngOffset).doubleValue() * 1E6)));
} else {
// A missing value is stored as -1000 so the lists stay aligned.
this.activity.longitudes.add(Integer.valueOf(-1000));
}
if (!TextUtils.isEmpty(placemark.getCity())) {
this.activity.latitudes.add(Integer.valueOf((int) (Double.valueOf(placemark.getCity()).doubleValue() * 1E6) + (int) (Double.valueOf(latOffset).doubleValue() * 1E6)));
} else {
this.activity.latitudes.add(Integer.valueOf(-1000));
}
if ((placemark.getChildren() != null) && (placemark.getChildren().size() > 0)) {
// Only the first child string is kept as the photo; with no children an empty string is stored.
this.activity.photos.add((String) placemark.getChildren().get(0));
} else {
this.activity.photos.add("");
}
}
}
}
this.activity.handler.sendEmptyMessage(0);
} else {
this.activity.handler.sendEmptyMessage(1);
}
}

} catch (Exception ex) {
// Any exception, such as a null waypoint document or a short colour string, ends the thread with
// no message sent.
return;
}

}
}
