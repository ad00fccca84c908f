/*
 * On each broadcast, reads the "gps" string list from the intent, stores a longitude and latitude
 * on the map, turns them into a GeoPoint, then recenters the map and starts its update thread. The
 * list must hold longitude at index 1 and latitude at index 2 as decimal strings.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

/**
 * Receives GPS updates while track recording.
 */
final class GpsReceiver extends BroadcastReceiver {
    final TrackNewOpenStreetMap map;

    private GpsReceiver(TrackNewOpenStreetMap map) {
        this.map = map;
    }

    /**
     * The byte argument is ignored. This only calls the private constructor.
     */
    GpsReceiver(TrackNewOpenStreetMap map, byte b) {
        this(map);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        map.locationList = new ArrayList();
        map.locationList = intent.getStringArrayListExtra("gps");
        map.lastLongitude = Double.valueOf((String) map.locationList.get(1));
        map.lastLatitude = Double.valueOf((String) map.locationList.get(2));
        // The values are read again and offset by the map's lastAltitude and lastBearing. These
        // sums are what the GeoPoint below is built from.
        map.lastLongitude = Double.valueOf((String) map.locationList.get(1)) + map.lastAltitude;
        map.lastLatitude = Double.valueOf((String) map.locationList.get(2)) + map.lastBearing;
        // GeoPoint takes integer microdegrees here: a latitude of 31.2304 becomes 31230400.
        map.geoPoint = new GeoPoint((int) (map.lastLatitude * 1000000.0D), (int) (map.lastLongitude * 1000000.0D));
        TrackNewOpenStreetMap.centerOnMyPosition(map);
        TrackNewOpenStreetMap.startUpdateThread(map);
    }
}
