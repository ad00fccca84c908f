/*
 * Receives GPS broadcasts as a list of strings. When a fix is usable, it stores the fix on the
 * TrackResultNavigationMapAbc activity, shifts it by the offsets from LocationHelper.findPosition,
 * builds currentPoint and asks the activity to redraw the position. Malformed broadcasts return
 * before any activity field changes.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsBroadcastReceiver3 extends BroadcastReceiver {
    final TrackResultNavigationMapAbc activity;

    private GpsBroadcastReceiver3(TrackResultNavigationMapAbc main) {
        this.activity = main;
    }

    GpsBroadcastReceiver3(TrackResultNavigationMapAbc main, byte b) {
        this(main);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ArrayList<String> gps = intent.getStringArrayListExtra("gps");
        // Indices 1, 2 and 5 are read below, so the list needs at least six entries with those
        // three non-null, or the broadcast is ignored.
        if (gps == null || gps.size() < 6 || gps.get(1) == null || gps.get(2) == null || gps.get(5) == null) {
            return;
        }
        try {
            // The values are parsed only as a check, so a non-numeric value returns here instead
            // of throwing later in Double.valueOf.
            Double.parseDouble(gps.get(1));
            Double.parseDouble(gps.get(2));
        } catch (NumberFormatException e) {
            return;
        }
        this.activity.routeList = new ArrayList();
        this.activity.routeList = gps;
        // When index 5 is "-1", the list is still kept in routeList, but no position field changes
        // and nothing is redrawn.
        if (!((String) this.activity.routeList.get(5)).equals("-1")) {
            this.activity.lastLatitude = Double.valueOf((String) this.activity.routeList.get(1));
            this.activity.lastLongitude = Double.valueOf((String) this.activity.routeList.get(2));
            CoordinateOffset offset = LocationHelper.findPosition(this.activity.activity, (String) this.activity.routeList.get(2), (String) this.activity.routeList.get(1));
            this.activity.lastAltitude = Double.valueOf(offset.getLongitudeOffset());
            this.activity.lastSpeed = Double.valueOf(offset.getLatitudeOffset());
            // Each coordinate is the raw string value plus one of the two offsets stored just
            // above; for example, 30.0 plus 0.5 gives 30.5.
            this.activity.lastLatitude = Double.valueOf(this.activity.lastAltitude.doubleValue() + Double.valueOf((String) this.activity.routeList.get(1)).doubleValue());
            this.activity.lastLongitude = Double.valueOf(this.activity.lastSpeed.doubleValue() + Double.valueOf((String) this.activity.routeList.get(2)).doubleValue());
            // Degrees are scaled by a million and truncated, so 30.5 becomes 30500000.
            this.activity.currentPoint = new GeoPoint((int) (this.activity.lastLongitude.doubleValue() * 1000000.0d), (int) (this.activity.lastLatitude.doubleValue() * 1000000.0d));
            TrackResultNavigationMapAbc.drawMyPosition(this.activity);
        }
    }
}
