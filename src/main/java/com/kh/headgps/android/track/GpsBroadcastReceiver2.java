/*
 * Receives a broadcast of GPS fields under the extra "gps", shifts the raw longitude and latitude
 * by offsets from LocationHelper, and stores the results on the owning TrackNewMapAbc. The list
 * must hold at least three strings: index 1 is read as longitude and index 2 as latitude. Once the
 * fields are set, it refreshes the position marker and then starts a track reload.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsBroadcastReceiver2 extends BroadcastReceiver {
	private GpsBroadcastReceiver2(TrackNewMapAbc mapActivity) {
		activity = mapActivity;
	}

	GpsBroadcastReceiver2(TrackNewMapAbc mapActivity, byte unused) {
		this(mapActivity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.locationList = new ArrayList();
		activity.locationList = intent.getStringArrayListExtra("gps");
		activity.lastLongitude = Double.valueOf(((String) activity.locationList
				.get(1)).toString());
		activity.lastLatitude = Double.valueOf(((String) activity.locationList
				.get(2)).toString());
		// findPosition gets latitude first and longitude second. Its longitude offset lands in
		// lastAltitude and its latitude offset in lastSpeed, and both are added to the raw values
		// below.
		CoordinateOffset coordinateOffset = LocationHelper.findPosition(
				activity.activity, ((String) activity.locationList.get(2))
						.toString(), ((String) activity.locationList.get(1))
						.toString());
		activity.lastAltitude = Double.valueOf(coordinateOffset.getLongitudeOffset());
		activity.lastSpeed = Double.valueOf(coordinateOffset.getLatitudeOffset());
		activity.lastLongitude = Double.valueOf(Double.valueOf(
				((String) activity.locationList.get(1)).toString())
				.doubleValue() + activity.lastAltitude.doubleValue());
		activity.lastLatitude = Double.valueOf(Double.valueOf(
				((String) activity.locationList.get(2)).toString())
				.doubleValue() + activity.lastSpeed.doubleValue());
		// GeoPoint takes whole microdegrees with latitude first, so a latitude of 30.5 becomes
		// 30500000; the int cast drops any remaining fraction toward zero.
		activity.currentPoint = new GeoPoint((int) (1000000.0D * activity.lastLatitude
				.doubleValue()), (int) (1000000.0D * activity.lastLongitude
				.doubleValue()));
		TrackNewMapAbc.updateMyPosition(activity);
		TrackNewMapAbc.startTrackLoadThread(activity);
	}

	final TrackNewMapAbc activity;
}
