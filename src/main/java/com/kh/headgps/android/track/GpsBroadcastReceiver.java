/*
 * Turns a GPS broadcast into the track screen's current position. The intent's "gps" string list
 * holds longitude at index 1 and latitude at index 2, and these go to LocationHelper.findPosition
 * as latitude first, then longitude. The returned offsets are stored in lastAltitude (longitude
 * part) and lastBearing (latitude part) and added to the raw values. The corrected position
 * becomes centerGeoPoint, and only then is the map centered and the first track task started.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsBroadcastReceiver extends BroadcastReceiver {

	final TrackNew trackNew;

	private GpsBroadcastReceiver(TrackNew trackNew) {
		super();
		this.trackNew = trackNew;
	}

	GpsBroadcastReceiver(TrackNew trackNew, byte b) {
		this(trackNew);
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		trackNew.currentGpsInfo = new ArrayList();
		trackNew.currentGpsInfo = paramIntent
				.getStringArrayListExtra("gps");
		trackNew.lastLongitude = Double.valueOf((String) trackNew.currentGpsInfo
				.get(1));
		trackNew.lastLatitude = Double.valueOf((String) trackNew.currentGpsInfo
				.get(2));
		CoordinateOffset localCoordinateOffset = LocationHelper
				.findPosition(trackNew.activity,
						(String) this.trackNew.currentGpsInfo.get(2),
						(String) this.trackNew.currentGpsInfo.get(1));
		trackNew.lastAltitude = Double
				.valueOf(localCoordinateOffset.getLongitudeOffset());
		trackNew.lastBearing = Double.valueOf(localCoordinateOffset.getLatitudeOffset());
		trackNew.lastLongitude = Double.valueOf((String) trackNew.currentGpsInfo
				.get(1))+ trackNew.lastAltitude;
		trackNew.lastLatitude = Double.valueOf((String) trackNew.currentGpsInfo
				.get(2))+ (trackNew.lastBearing);
		// GeoPoint takes microdegrees: latitude 30.5 plus offset 0.25 gives 30.75, stored as
		// 30750000, and longitude 120.25 plus 0.5 gives 120750000.
		trackNew.centerGeoPoint = new GeoPoint(
				(int) (1000000.0D* this.trackNew.lastLatitude),
				(int) (1000000.0D* this.trackNew.lastLongitude));
		trackNew.centerOnMyPosition();
		trackNew.startFirstTrackTask();
	}
}
