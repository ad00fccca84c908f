/*
 * Broadcast receiver that feeds GPS fixes into the Abc my-location screen. It reads the "gps"
 * string list and asks LocationHelper for a coordinate offset at that position. It adds the offset
 * to the raw longitude and latitude and stores the offset, corrected degrees and GeoPoint on the
 * screen. Then it redraws the marker.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class AmapLocationReceiver extends BroadcastReceiver
{
	final WayPointMapAbcMyLocation location;
	
	AmapLocationReceiver(WayPointMapAbcMyLocation location)
	{
		this.location = location;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		location.pointList = new ArrayList<String>();
		location.pointList = intent.getStringArrayListExtra("gps");
		// Latitude (field 2) goes first and longitude (field 1) second in this call.
		CoordinateOffset chinaCorrect = LocationHelper.findPosition(location.activity, location.pointList.get(2), location.pointList.get(1));
		location.currentLongitude = Double.valueOf(chinaCorrect.getLongitudeOffset());
		location.currentLatitude = Double.valueOf(chinaCorrect.getLatitudeOffset());
		// For example, raw longitude 116.3 plus offset 0.006 gives 116.306.
		location.lastLongitude   = Double.valueOf(location.pointList.get(1)) + location.currentLongitude;
		location.lastLatitude    = Double.valueOf(location.pointList.get(2)) + location.currentLatitude;
		// Scaled to integer millionths with a truncating cast, so 116.306 becomes about 116306000.
		location.currentPoint = new GeoPoint((int) (location.lastLatitude  * 1E6),(int) (location.lastLongitude * 1E6));
		WayPointMapAbcMyLocation.showLocationMarker(location);
	}
}
