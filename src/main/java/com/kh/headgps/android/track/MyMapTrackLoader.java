/*
 * Runs off the UI thread. It turns the app's stored track into Google Maps GeoPoints plus
 * per-point altitudes, reads the track's four colour bytes, and flattens every waypoint of the
 * waypoint document into five parallel place lists on the TrackResultNavigationMyMap. All results
 * are written to the activity's fields before the message is sent. trackPoints and pathList must
 * already exist, because they are added to and never cleared here.
 */
package com.kh.headgps.android.track;

import android.text.TextUtils;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.GpsCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Background loader that fills this map's track and waypoint lists, then signals the handler: 0
 * when track points were loaded, 1 when the point list is null or empty. If app is null, or any
 * step throws, no message is sent.
 */
final class MyMapTrackLoader extends Thread {
    final TrackResultNavigationMyMap activity;

    MyMapTrackLoader(TrackResultNavigationMyMap main) {
        this.activity = main;
    }

    @Override
    public final void run() {
        int i;
        int i2 = 0;
        int intValue;
        String offsetX;
        String offsetY;
        try {
            if (this.activity.app != null) {
                // markers stays on the activity as the raw GeoPoint2 track that the code below
                // reads.
                this.activity.markers = this.activity.app.getTrackPoints();
                if (this.activity.markers != null) {
                    if (this.activity.markers.size() > 0) {
                        int intValue2;
                        if (this.activity.markers.size() == 1) {
                            // Degrees become whole millionths by truncation, for example
                            // 31.2345678 gives 31234567.
                            intValue = (int) (((GeoPoint2) this.activity.markers.get(0)).getLatitude() * 1000000.0d);
                            intValue2 = (int) (((GeoPoint2) this.activity.markers.get(0)).getLongitude() * 1000000.0d);
                            // A one-point track stores that point as startPoint and in
                            // trackPoints, with 0 as its pathList entry, and leaves zoomLevel
                            // unchanged.
                            this.activity.startPoint = new GeoPoint(Integer.valueOf(intValue).intValue(), Integer.valueOf(intValue2).intValue());
                            this.activity.trackPoints.add(this.activity.startPoint);
                            this.activity.pathList.add(Integer.valueOf(0));
                        } else {
                            intValue = (int) (((GeoPoint2) this.activity.markers.get(0)).getLatitude() * 1000000.0d);
                            intValue2 = (int) (((GeoPoint2) this.activity.markers.get(0)).getLongitude() * 1000000.0d);
                            this.activity.startPoint = new GeoPoint(Integer.valueOf(intValue).intValue(), Integer.valueOf(intValue2).intValue());
                            // The previous-point values start from the last marker, so the first
                            // point is dropped when it equals the last, as in a closed loop.
                            int intValue3 = (int) (((GeoPoint2) this.activity.markers.get(this.activity.markers.size() - 1)).getLatitude() * 1000000.0d);
                            int intValue4 = (int) (((GeoPoint2) this.activity.markers.get(this.activity.markers.size() - 1)).getLongitude() * 1000000.0d);
                            for (i = 0; i < this.activity.markers.size(); i++) {
                                intValue = (int) (((GeoPoint2) this.activity.markers.get(i)).getLatitude() * 1000000.0d);
                                intValue2 = (int) (((GeoPoint2) this.activity.markers.get(i)).getLongitude() * 1000000.0d);
                                // A point goes into trackPoints only when its latitude or
                                // longitude differs from the previous point's. zoomLevel counts
                                // those points.
                                if (!(Integer.valueOf(intValue).equals(Integer.valueOf(intValue3)) && (Integer.valueOf(intValue2).equals(Integer.valueOf(intValue4))))) {
                                    // For markers A, B, B, A this adds only B and A: the first A
                                    // matches the seeded last point, and the second B repeats the
                                    // first. zoomLevel rises by 2 while pathList gets all four
                                    // altitudes.
                                    this.activity.zoomLevel++;
                                    this.activity.trackPoints.add(new GeoPoint(Integer.valueOf(intValue).intValue(), Integer.valueOf(intValue2).intValue()));
                                }
                                // Every marker's altitude is added, skipped or not, so pathList
                                // grows by markers.size() while trackPoints may grow by less.
                                this.activity.pathList.add(((GeoPoint2) this.activity.markers.get(i)).getAltitude());
                                intValue4 = intValue2;
                                intValue3 = intValue;
                            }
                        }
                        // colour string in the form #AARRGGBB
                        String color = this.activity.app.getTrackColor();
                        if (color != null) {
                            // Characters 1-2, 3-4, 5-6 and 7-8 are read as hex bytes into gpsMode,
                            // gpsInterval, trackId and pointCount, so the string needs at least
                            // nine characters.
                            int parseInt = Integer.parseInt(color.substring(1, 3), 16);
                            i = Integer.parseInt(color.substring(3, 5), 16);
                            int parseInt2 = Integer.parseInt(color.substring(5, 7), 16);
                            intValue2 = Integer.parseInt(color.substring(7, 9), 16);
                            this.activity.gpsMode = parseInt;
                            this.activity.gpsInterval = i;
                            this.activity.trackId = parseInt2;
                            this.activity.pointCount = intValue2;
                        } else {
                            // With no stored colour, the default parses to 255, 255, 0 and 0.
                            i = Integer.parseInt("#FFFF0000".substring(1, 3), 16);
                            int parseInt3 = Integer.parseInt("#FFFF0000".substring(3, 5), 16);
                            intValue = Integer.parseInt("#FFFF0000".substring(5, 7), 16);
                            int parseInt4 = Integer.parseInt("#FFFF0000".substring(7, 9), 16);
                            this.activity.gpsMode = i;
                            this.activity.gpsInterval = parseInt3;
                            this.activity.trackId = intValue;
                            this.activity.pointCount = parseInt4;
                        }
                        // If this document is null, getItems below throws.
                        this.activity.trackData = this.activity.app.getWayPointDocument();
                        try {
                            // The decoded string is split on a comma: part 0 shifts waypoint
                            // longitudes and part 1 shifts latitudes. Any failure, including fewer
                            // than two parts, sets both offsets to "0".
                            String decodeGpsFromUuid = GpsCodec.decodeGpsFromUuid(this.activity.app.getUuid());
                            offsetX = decodeGpsFromUuid.split(",")[0];
                            offsetY = decodeGpsFromUuid.split(",")[1];
                        } catch (Exception e) {
                            offsetY = "0";
                            offsetX = "0";
                        }
                        // The five place lists are recreated on each run and grow together. Each
                        // placemark with a waypoint adds exactly one entry to every list, so index
                        // i describes the same waypoint in all five.
                        this.activity.placeNames = new ArrayList();
                        this.activity.placeDescriptions = new ArrayList();
                        this.activity.placeLats = new ArrayList();
                        this.activity.placeLngs = new ArrayList();
                        this.activity.placePhotos = new ArrayList();
                        List folders = this.activity.trackData.getItems();
                        while (i2 < folders.size()) {
                            List placemarks = ((WayPointFolder) folders.get(i2)).getPlacemarks();
                            for (int i3 = 0; i3 < placemarks.size(); i3++) {
                                // Placemarks without a waypoint are skipped and add nothing to any
                                // list.
                                if (((WayPointPlacemark) placemarks.get(i3)).getWayPoint() != null) {
                                    if (!(TextUtils.isEmpty(((WayPointPlacemark) placemarks.get(i3)).getName()))) {
                                        // An empty or null name or description is stored as "",
                                        // which keeps the lists aligned.
                                        this.activity.placeNames.add(((WayPointPlacemark) placemarks.get(i3)).getName());
                                    } else {
                                        this.activity.placeNames.add("");
                                    }
                                    if (!(TextUtils.isEmpty(((WayPointPlacemark) placemarks.get(i3)).getDescription()))) {
                                        this.activity.placeDescriptions.add(((WayPointPlacemark) placemarks.get(i3)).getDescription());
                                    } else {
                                        this.activity.placeDescriptions.add("");
                                    }
                                    if (!(TextUtils.isEmpty(((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getRegion()))) {
                                        // The region text is read as latitude in degrees, scaled,
                                        // and added to the scaled part-1 offset. For example,
                                        // "30.25" with offset "0.5" gives 30250000 + 500000 =
                                        // 30750000. An empty region stores -1000, and a
                                        // non-numeric one throws.
                                        this.activity.placeLats.add(Integer.valueOf(((int) (Double.valueOf(((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getRegion()).doubleValue() * 1000000.0d)) + ((int) (Double.valueOf(offsetY).doubleValue() * 1000000.0d))));
                                    } else {
                                        this.activity.placeLats.add(Integer.valueOf(-1000));
                                    }
                                    if (!(TextUtils.isEmpty(((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getCity()))) {
                                        // The city text is read as longitude and combined with the
                                        // part-0 offset in the same way; an empty value stores
                                        // -1000.
                                        this.activity.placeLngs.add(Integer.valueOf(((int) (Double.valueOf(((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getCity()).doubleValue() * 1000000.0d)) + ((int) (Double.valueOf(offsetX).doubleValue() * 1000000.0d))));
                                    } else {
                                        this.activity.placeLngs.add(Integer.valueOf(-1000));
                                    }
                                    // Only the first child is kept as the photo name; with no
                                    // children the entry is "".
                                    if (((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getChildren() == null || ((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getChildren().size() <= 0) {
                                        this.activity.placePhotos.add("");
                                    } else {
                                        this.activity.placePhotos.add((String) ((WayPointPlacemark) placemarks.get(i3)).getWayPoint().getChildren().get(0));
                                    }
                                }
                            }
                            i2++;
                        }
                        // The return keeps message 1 below from also being sent.
                        this.activity.handler.sendEmptyMessage(0);
                        return;
                    }
                    this.activity.handler.sendEmptyMessage(1);
                } else {
                    this.activity.handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e2) {
        }
    }
}
