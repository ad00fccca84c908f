/*
 * Broadcast receiver that moves the current-position mark on the Amap track screen. It reads the
 * "gps" string list from the intent, taking index 1 as longitude and index 2 as latitude. It asks
 * LocationHelper for a coordinate offset at that spot and adds it. The shifted point is stored as
 * an integer GeoPoint, and the activity is then asked to show it.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.export.LocationHelper;

import java.util.ArrayList;

final class TrackResultMapGpsReceiver extends BroadcastReceiver
{
  final TrackResultMapAbc activity;

  private TrackResultMapGpsReceiver(TrackResultMapAbc activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored; this package-visible constructor only delegates to the private
   * one.
   */
  TrackResultMapGpsReceiver(TrackResultMapAbc activity, byte unused)
  {
    this(activity);
  }

  public final void onReceive(Context context, Intent intent)
  {
    this.activity.gpsValues = new ArrayList();
    // A list with fewer than three entries makes the get calls below throw.
    this.activity.gpsValues = intent.getStringArrayListExtra("gps");
    this.activity.longitude = Double.valueOf((String)this.activity.gpsValues.get(1));
    this.activity.latitude = Double.valueOf((String)this.activity.gpsValues.get(2));
    // findPosition takes latitude first and longitude second, the reverse of their order in the
    // list.
    CoordinateOffset offset = LocationHelper.findPosition(this.activity.context, (String)this.activity.gpsValues.get(2), (String)this.activity.gpsValues.get(1));

    this.activity.lngOffset = Double.valueOf(offset.getLongitudeOffset());
    this.activity.latOffset = Double.valueOf(offset.getLatitudeOffset());
    this.activity.longitude = Double.valueOf((String)this.activity.gpsValues.get(1)).doubleValue() + this.activity.lngOffset;
    this.activity.latitude = Double.valueOf((String)this.activity.gpsValues.get(2)).doubleValue() + this.activity.latOffset;
    // The offset is added in degrees before scaling, e.g. 39.5 + 0.25 = 39.75 gives 39750000. The
    // int cast drops anything below a millionth of a degree.
    this.activity.currentPoint = new com.amap.mapapi.core.GeoPoint((int)(this.activity.latitude.doubleValue() * 1000000.0D), (int)(this.activity.longitude.doubleValue() * 1000000.0D));
    // Called last, so showCurrentPosition reads the fields set above.
    TrackResultMapAbc.showCurrentPosition(this.activity);
  }
}
