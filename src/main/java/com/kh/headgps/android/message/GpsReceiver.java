/*
 * Takes a one-off position fix from the "gps" string list extra and shifts it by the coordinate
 * offset LocationHelper finds. It stores the result as the map's own position, shows it, and then
 * stops further position updates.
 */
package com.kh.headgps.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsReceiver extends BroadcastReceiver {

    final MessageMap map;

    private GpsReceiver(MessageMap map) {
        this.map = map;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    GpsReceiver(MessageMap map, byte b) {
        this(map);
    }

    public final void onReceive(Context paramContext, Intent paramIntent) {
        ArrayList<String> positionInfo = new ArrayList<String>();
        positionInfo = paramIntent.getStringArrayListExtra("gps");
        // Index 1 holds the longitude and index 2 the latitude as decimal strings; findPosition
        // takes latitude first.
        Double longt = Double.valueOf(positionInfo.get(1));
        Double lat = Double.valueOf(positionInfo.get(2));
        CoordinateOffset coordOffset = LocationHelper.findPosition(this.map.activity, positionInfo.get(2),
                positionInfo.get(1));
        Double dLongOffset = Double.valueOf(coordOffset.getLongitudeOffset());
        Double dLatOffset = Double.valueOf(coordOffset.getLatitudeOffset());
        Double dLong = dLongOffset + Double.valueOf(positionInfo.get(1));
        Double dLat = dLatOffset + Double.valueOf(positionInfo.get(2));
        // GeoPoint uses microdegrees, so offset degrees are scaled by 1E6 and truncated, e.g.
        // 31.75 becomes 31750000.
        this.map.myPosition = new GeoPoint((int) (dLat * 1E6), (int) (dLong * 1E6));

        this.map.showMyPosition();
        this.map.stopMyPositionUpdates();
    }
}
