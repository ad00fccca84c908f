/*
 * Broadcast receiver that moves the current-position mark on the Google Maps track screen. It
 * reads index 1 of the intent's "gps" string list as longitude and index 2 as latitude, and adds
 * the offset LocationHelper gives for that spot. It stores the result as a microdegree GeoPoint
 * and then calls TrackResultMyMap.showCurrentPosition.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.export.LocationHelper;

import java.util.ArrayList;

final class TrackResultMyMapGpsReceiver extends BroadcastReceiver
{
  final TrackResultMyMap map;

  private TrackResultMyMapGpsReceiver(TrackResultMyMap map)
  {
    this.map = map;
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  TrackResultMyMapGpsReceiver(TrackResultMyMap map, byte unused)
  {
    this(map);
  }

  public final void onReceive(Context context, Intent intent) {
    this.map.gpsValues = new ArrayList();
    this.map.gpsValues = intent.getStringArrayListExtra("gps");
    this.map.longitude = Double.valueOf((String)this.map.gpsValues.get(1));
    this.map.latitude = Double.valueOf((String)this.map.gpsValues.get(2));
    // findPosition receives latitude first and longitude second, the reverse of the list order.
    CoordinateOffset offset = LocationHelper.findPosition(this.map.context, (String)this.map.gpsValues.get(2), (String)this.map.gpsValues.get(1));

    this.map.lngOffset = Double.valueOf(offset.getLongitudeOffset());
    this.map.latOffset = Double.valueOf(offset.getLatitudeOffset());
    this.map.longitude = Double.valueOf((String)this.map.gpsValues.get(1)).doubleValue() + this.map.lngOffset;
    this.map.latitude = Double.valueOf((String)this.map.gpsValues.get(2)).doubleValue() + this.map.latOffset;
    // Offsets are added in degrees before scaling, e.g. 39.5 + 0.25 = 39.75 gives 39750000. The
    // int cast drops anything below a microdegree.
    this.map.currentPoint = new GeoPoint((int)(this.map.latitude * 1000000.0D), (int)(this.map.longitude * 1000000.0D));
    TrackResultMyMap.showCurrentPosition(this.map);
  }
}
