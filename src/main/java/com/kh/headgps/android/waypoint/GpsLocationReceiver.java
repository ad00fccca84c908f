/*
 * Receives GPS broadcasts for the my-location map screen. It stores the "gps" string list, looks
 * up a coordinate offset for the position and keeps both the offset and the offset-adjusted
 * position on the owner. It then asks the owner to show the current position.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class GpsLocationReceiver extends BroadcastReceiver {

    final WayPointOpenStreetMapMyLocation owner;

    private GpsLocationReceiver(final WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation) {
        owner = wayPointOpenStreetMapMyLocation;
    }

    /**
     * byte0 is ignored; this constructor only forwards to the private one.
     */
    GpsLocationReceiver(final WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation, final byte byte0) {
        this(wayPointOpenStreetMapMyLocation);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        owner.pointList = new ArrayList<>();
        owner.pointList = intent.getStringArrayListExtra("gps");
        CoordinateOffset coordinateString = LocationHelper.findPosition(owner.activity, (String) owner.pointList.get(2),
                (String) owner.pointList.get(1));
        owner.currentLongitude = Double.valueOf(coordinateString.getLongitudeOffset());
        owner.currentLatitude = Double.valueOf(coordinateString.getLatitudeOffset());
        // lastLongitude and lastLatitude are the raw values plus the offset. For example, a raw
        // longitude of 120.5 with an offset of 0.005 gives 120.505.
        owner.lastLongitude = Double.valueOf((String) owner.pointList.get(1)) + owner.currentLongitude;
        owner.lastLatitude = Double.valueOf((String) owner.pointList.get(2)) + owner.currentLatitude;
        // The GeoPoint is built from the raw position without the offset, in microdegrees. A
        // latitude of "35.123456" becomes 35123456; the int cast truncates any further digits.
        owner.geoPoint = new GeoPoint((int) (Double.valueOf((String) owner.pointList.get(2)) * 1000000),
                (int) (Double.valueOf((String) owner.pointList.get(1)) * 1000000));
        WayPointOpenStreetMapMyLocation.showCurrentPosition(owner);
    }

}
