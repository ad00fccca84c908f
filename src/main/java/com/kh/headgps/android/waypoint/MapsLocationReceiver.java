/*
 * Broadcast receiver that feeds GPS fixes into the map-select-free my-location screen. It reads
 * the "gps" string list and gets a LocationHelper offset for that position. It stores the offset
 * and corrected degrees and builds the centre GeoPoint, then asks the screen to show it.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class MapsLocationReceiver extends BroadcastReceiver
{
	final WayPointMapMyLocation location;
	
	MapsLocationReceiver(WayPointMapMyLocation location)
	{
		this.location = location;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		location.pointList = new ArrayList<String>();
		location.pointList = intent.getStringArrayListExtra("gps");
		// Field 2 is passed as latitude and field 1 as longitude, matching the sums below.
		CoordinateOffset chinaCorrect = LocationHelper.findPosition(location.activity, location.pointList.get(2), location.pointList.get(1));
		location.currentLongitude = Double.valueOf(chinaCorrect.getLongitudeOffset());
		location.currentLatitude = Double.valueOf(chinaCorrect.getLatitudeOffset());
		// Corrected degrees are raw value plus offset: 116.3 with 0.006 gives 116.306.
		location.lastLongitude   = Double.valueOf(location.pointList.get(1)) + location.currentLongitude;
		location.lastLatitude    = Double.valueOf(location.pointList.get(2)) + location.currentLatitude;
		// Google's GeoPoint takes latitude then longitude in microdegrees; the int cast truncates.
		location.centerGeoPoint = new GeoPoint((int) (location.lastLatitude  * 1E6),(int) (location.lastLongitude * 1E6));
		location.showCurrentPosition();
	}
}
