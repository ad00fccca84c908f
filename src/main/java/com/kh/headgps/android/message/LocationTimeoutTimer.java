/*
 * Ninety-second timeout for a GPS fix: it ticks every second without doing anything, and on finish
 * it closes the progress dialog and, if GPS was requested, stops the GPS service.
 */
package com.kh.headgps.android.message;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.kh.headgps.android.R;

final class LocationTimeoutTimer extends CountDownTimer {

    final MessageOpenStreetMap map;

    LocationTimeoutTimer(MessageOpenStreetMap messageOpenStreetMap) {
        super(90000L, 1000L);
        map = messageOpenStreetMap;
    }

    @Override
    public final void onFinish() {
        if (map.progressDialog.isShowing())
            map.progressDialog.dismiss();
        if (map.gpsRequested) {
            map.stopGpsService();
            // No toast is shown while the activity is finishing; duration 1 is Toast.LENGTH_LONG.
            if (!map.activity.isFinishing())
                Toast.makeText(map.activity,
                        map.getString(R.string.GpsTimeoutError), 1).show();
        }
    }

    @Override
    public final void onTick(long l) {
    }
}
