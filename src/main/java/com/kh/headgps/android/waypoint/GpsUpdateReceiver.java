/*
 * Receives GPS broadcasts for WayPointActivity and copies the longitude, latitude, altitude,
 * accuracy, speed and bearing strings into the activity. It also refreshes the activity's
 * coordinate offsets from LocationHelper. The first accepted broadcast starts
 * CreateInputWayPointThread; later ones only update the fields.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;
import java.util.List;

final class GpsUpdateReceiver extends BroadcastReceiver
{
	@Override
    public final void onReceive(Context context, Intent intent) {
		List gpsValues = new ArrayList();
		gpsValues = intent.getStringArrayListExtra("gps");
		// Index 7 is read below, so lists shorter than 8 entries are ignored without being
		// counted.
		if (gpsValues == null || gpsValues.size() < 8) {
			return;
		}
		owner.pendingCount = owner.pendingCount + 1;
		
		owner.longitudeValue = (String) gpsValues.get(1);
		owner.latitudeValue = (String) gpsValues.get(2);
		owner.altitude = (String) gpsValues.get(3);
		owner.bearing = (String) gpsValues.get(7);
		owner.fixAccuracy = (String) gpsValues.get(5);
		owner.speed = (String) gpsValues.get(6);
		
		// findPosition takes the index 2 string (stored as latitude) before the index 1 string
		// (stored as longitude).
		CoordinateOffset offset = LocationHelper.findPosition((Activity) owner.context, (String) gpsValues.get(2), (String) gpsValues.get(1));
		owner.offsetX = Double.valueOf(offset.getLongitudeOffset());
		owner.offsetY = Double.valueOf(offset.getLatitudeOffset());
		
		// the way point thread is started only for the first fix
		if (owner.pendingCount == 1) {
			CreateInputWayPointThread thread = new CreateInputWayPointThread(owner);
			thread.start();
		}
	}
	
	private GpsUpdateReceiver(final WayPointActivity owner) {
		this.owner = owner;
	}
	
	/**
	 * The byte parameter only selects this package-visible constructor; its value is not read.
	 */
	GpsUpdateReceiver(final WayPointActivity owner, byte unused) {
		this(owner);
	}
	
	final WayPointActivity owner;
}
