/*
 * Receives a target position as a "gps" string list. Only while map.refreshing is set, it hides
 * the bubble, centers the map on the position, closes the progress dialog, and then updates the
 * overlays.
 */
package com.kh.headgps.android.message;

import android.view.View;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class TargetLocationReceiver extends BroadcastReceiver {

    final MessageOpenStreetMap map;

    private TargetLocationReceiver(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    TargetLocationReceiver(MessageOpenStreetMap messageOpenStreetMap, byte b) {
        this(messageOpenStreetMap);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ArrayList arraylist = intent.getStringArrayListExtra("gps");
        if (map.refreshing && arraylist != null) {
            Double double1 = Double.valueOf(0.0D);
            Double double2 = Double.valueOf(0.0D);
            // A parse failure or a list that is too short is logged, and each value that failed
            // stays 0.0, so the point can end up at 0,0.
            try {
                double1 = Double.valueOf(Double.parseDouble((String) arraylist
                        .get(1)));
                double2 = Double.valueOf(Double.parseDouble((String) arraylist
                        .get(2)));

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (map.mapView != null) {
                map.userPhotoView.setVisibility(View.GONE);
                // GeoPoint takes latitude first in microdegrees, so element 2 is latitude and
                // element 1 is longitude; 2.5 becomes 2500000.
                map.lastPoint = new GeoPoint(
                        (int) (double2.doubleValue() * 1000000D),
                        (int) (double1.doubleValue() * 1000000D));

                map.mapController3.animateTo(map.lastPoint);
                map.mapView.invalidate();
                if (map.activity.progressDialog.isShowing())
                    map.activity.progressDialog.dismiss();
            }
            // updateOverlays runs even when mapView is null.
            map.updateOverlays();
        }
    }
}
