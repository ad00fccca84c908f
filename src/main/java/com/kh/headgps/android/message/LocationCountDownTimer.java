/*
 * Ninety-second location timeout that ticks every second without acting. On finish it dismisses
 * the map's progress dialog. If GPS was requested, it also stops tracking and shows a long timeout
 * toast, unless the activity is finishing.
 */
package com.kh.headgps.android.message;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.kh.headgps.android.R;

final class LocationCountDownTimer extends CountDownTimer {

    final MessageMap map;

    LocationCountDownTimer(MessageMap map) {
        super(90000L, 1000L);
        this.map = map;
    }

    public final void onFinish() {

        if (this.map.progressDialog.isShowing()) {
            this.map.progressDialog.dismiss();
        }

        if (this.map.isGpsRequested) {
            this.map.stopGpsTracking();
            if (!this.map.activity.isFinishing()) {
                Toast.makeText(this.map.activity, this.map.getString(R.string.GpsTimeoutError), 1).show();
            }
        }
    }

    public final void onTick(long paramLong) {
    }
}
