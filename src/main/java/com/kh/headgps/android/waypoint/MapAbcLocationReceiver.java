/*
 * Receives position broadcasts for the AMap way point screen, turns the reported coordinates into
 * a corrected marker point and asks the screen to show it. All results are written to the owner's
 * fields before showMyPosition runs, because that call works from them.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class MapAbcLocationReceiver extends BroadcastReceiver {

    final WayPointResultMapAbc owner;

    private MapAbcLocationReceiver(WayPointResultMapAbc owner) {
        this.owner = owner;
    }

    MapAbcLocationReceiver(WayPointResultMapAbc owner, byte b) {
        this(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        owner.pointList = new ArrayList<String>();
        // The "gps" extra needs at least three strings: index 1 is used as longitude and index 2
        // as latitude.
        owner.pointList = intent.getStringArrayListExtra("gps");
        owner.currentLongitude = Double.valueOf(owner.pointList.get(1));
        owner.currentLatitude = Double.valueOf(owner.pointList.get(2));
        CoordinateOffset stPoint = null;
        // findPosition is given latitude first, then longitude, and the offsets it returns are
        // added to the raw values below.
        stPoint = LocationHelper.findPosition(owner.activity, owner.pointList.get(2), owner.pointList.get(1));
        owner.lastLongitude = Double.valueOf(stPoint.getLongitudeOffset());
        owner.lastLatitude = Double.valueOf(stPoint.getLatitudeOffset());
        owner.currentLongitude = Double.valueOf(owner.pointList.get(1)).doubleValue() + owner.lastLongitude.doubleValue();
        owner.currentLatitude = Double.valueOf(owner.pointList.get(2)).doubleValue() + owner.lastLatitude.doubleValue();
        // GeoPoint takes latitude, then longitude, in millionths: raw 116.3 and 39.9 with offsets
        // 0.006 and 0.001 give about 39901000 and 116306000.
        owner.markerPoint = new GeoPoint((int) (owner.currentLatitude.doubleValue() * 1E6), (int) (owner.currentLongitude.doubleValue() * 1E6));
        WayPointResultMapAbc.showMyPosition(owner);
    }
}
