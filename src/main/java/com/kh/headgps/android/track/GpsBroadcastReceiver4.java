/*
 * Receives a broadcast carrying a "gps" string list, turns it into a map position on the
 * TrackResultOpenStreetMap activity and asks that activity to update. Entry 1 of the list is read
 * as longitude and entry 2 as latitude, so the list needs at least three entries.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class GpsBroadcastReceiver4 extends BroadcastReceiver {
	final TrackResultOpenStreetMap activity;

	private GpsBroadcastReceiver4(TrackResultOpenStreetMap map) {
		super();
		activity = map;
	}

	GpsBroadcastReceiver4(TrackResultOpenStreetMap map, byte b) {
		this(map);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.trackPoints = new ArrayList<String>();		
		activity.trackPoints = intent.getStringArrayListExtra("gps");
		activity.lastLongitude = Double.valueOf((String) activity.trackPoints.get(1));
		activity.lastLatitude = Double.valueOf((String) activity.trackPoints.get(2));
		
		activity.lastLongitude = Double.valueOf((String) activity.trackPoints.get(1)) + activity.lastAltitude;
		activity.lastLatitude = Double.valueOf((String) activity.trackPoints.get(2)) + activity.lastBearing;
		
		// GeoPoint is given integer micro-degrees with latitude first, so a latitude of 39.9
		// becomes 39900000.
		activity.pendingCenter = new GeoPoint((int) (activity.lastLatitude * 1E6), (int) (activity.lastLongitude * 1E6));
		TrackResultOpenStreetMap.updatePosition(activity);
	}
}
