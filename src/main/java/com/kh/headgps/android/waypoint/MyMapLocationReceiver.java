/*
 * Receives position broadcasts for the Google Maps way point screen. It corrects the reported
 * coordinates with the offsets from LocationHelper.findPosition and stores the result in
 * targetPoint. It does this before calling updateMyPosition, which works from that field.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class MyMapLocationReceiver extends BroadcastReceiver {

    final WayPointResultMyMap owner;

    private MyMapLocationReceiver(WayPointResultMyMap owner) {
        this.owner = owner;
    }

    MyMapLocationReceiver(WayPointResultMyMap owner, byte b) {
        this(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.waypoints = new ArrayList<String>();
        owner.waypoints = intent.getStringArrayListExtra("gps");
        // coordA holds longitude from index 1 and coordB latitude from index 2, so the "gps" extra
        // needs at least three entries.
        owner.coordA = Double.valueOf(owner.waypoints.get(1));
        owner.coordB = Double.valueOf(owner.waypoints.get(2));
        CoordinateOffset stPoint = null;
        // Latitude is passed first; coordC and coordD receive the longitude and latitude offsets,
        // which are then added to the raw values.
        stPoint = LocationHelper.findPosition(owner.activity, owner.waypoints.get(2), owner.waypoints.get(1));
        owner.coordC = Double.valueOf(stPoint.getLongitudeOffset());
        owner.coordD = Double.valueOf(stPoint.getLatitudeOffset());
        owner.coordA = Double.valueOf(owner.waypoints.get(1)).doubleValue() + owner.coordC.doubleValue();
        owner.coordB = Double.valueOf(owner.waypoints.get(2)).doubleValue() + owner.coordD.doubleValue();
        // GeoPoint takes latitude, then longitude, in millionths: 39.901 and 116.306 give about
        // 39901000 and 116306000.
        owner.targetPoint = new GeoPoint((int) (owner.coordB * 1E6), (int) (owner.coordA * 1E6));
        owner.updateMyPosition();
    }
}
