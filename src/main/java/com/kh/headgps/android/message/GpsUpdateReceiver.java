/*
 * Acts on a "gps" broadcast only while the map is querying and the extra is present; otherwise it
 * ignores the broadcast. It shifts the position by the offset LocationHelper finds, hides the info
 * popup, animates the map to that point, and dismisses the progress dialog. Then it ends locating.
 */
package com.kh.headgps.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsUpdateReceiver extends BroadcastReceiver {

    final MessageMap map;

    private GpsUpdateReceiver(MessageMap map) {
        this.map = map;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    GpsUpdateReceiver(MessageMap map, byte b) {
        this(map);
    }

    public final void onReceive(Context paramContext, Intent paramIntent) {

        ArrayList mylocation = paramIntent.getStringArrayListExtra("gps");
        if (this.map.isQuerying) {
            if (mylocation != null) {
                LocationHelper locHelper = new LocationHelper(this.map.activity);
                CoordinateOffset coordOffset = locHelper.findPosition((String) mylocation.get(2),
                        (String) mylocation.get(1));

                // Coordinates start at 0.0, so an unparseable string logs a stack trace and leaves
                // zero instead of aborting the handler.
                Double longt = Double.valueOf(0.0D);
                Double lat = Double.valueOf(0.0D);
                try {
                    longt = Double.valueOf((String) mylocation.get(1));
                    lat = Double.valueOf((String) mylocation.get(2));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                // The map is updated only if a map view exists; finishLocating still runs once any
                // position was received.
                if (this.map.mapView != null) {
                    this.map.infoPopup.setVisibility(View.GONE);
                    // Offset-corrected degrees are scaled to microdegrees, e.g. latitude 31.5 plus
                    // offset 0.25 gives 31750000.
                    this.map.centerPoint = new GeoPoint(
                            (int) ((lat.doubleValue() + coordOffset.getLatitudeOffset()) * 1000000.0D),
                            (int) ((longt.doubleValue() + coordOffset.getLongitudeOffset()) * 1000000.0D));
                    this.map.mapController2.animateTo(this.map.centerPoint);
                    this.map.mapView.invalidate();
                    if (this.map.activity.progressDialog.isShowing()) {
                        this.map.activity.progressDialog.dismiss();

                    }

                }
                this.map.finishLocating();
            }
        }
    }
}
