/*
 * Receives the service's gps broadcasts for CompassFragment, turns the string list in the "gps"
 * extra into display strings on the fragment, then posts message 0 so CompassHandler shows them.
 */
package com.kh.headgps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.NumberUtil;

import java.util.ArrayList;

final class GpsReceiver extends BroadcastReceiver {
	final CompassFragment fragment;

	GpsReceiver(CompassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
		fragment.gpsData = new ArrayList<String>();
		fragment.gpsData = intent.getStringArrayListExtra("gps");

		// The list is read by position: 1 longitude, 2 latitude, 3 altitude, 5 speed and 6 time. A
		// shorter list or non-numeric altitude throws here.
		double altitude = Double.valueOf((String) fragment.gpsData.get(3)).doubleValue();
		double d = NumberUtil.roundDouble(2, altitude);
		fragment.altitude = String.valueOf(d);

		// "-1" at position 5 means no speed, so the speed text is left empty instead of being
		// parsed.
		if (((String) fragment.gpsData.get(5)).equals("-1")) {
			fragment.speed = "";
			fragment.gpsStatus = fragment.getActivity().getResources().getString(R.string.Normal);
		} else {
			double speed = Double.valueOf((String) fragment.gpsData.get(5)).doubleValue();
			double sp = NumberUtil.roundDouble(2, speed);
			fragment.speed = String.valueOf(sp);
			fragment.gpsStatus = fragment.getActivity().getResources().getString(R.string.Normal);
		}

		fragment.longitude = (String) fragment.gpsData.get(1);
		fragment.latitude = (String) fragment.gpsData.get(2);

		// Keeps only the part after the first space, so a "date time" value shows just the time; a
		// non-empty value without a space throws.
		fragment.time = DateUtils.normalizeToLocal((String) fragment.gpsData.get(6));
		if (!TextUtils.isEmpty(fragment.time)) {
			final String[] temp = fragment.time.split(" ");
			fragment.time = temp[1];
		}
		fragment.handler.sendEmptyMessage(0);
	}
}
