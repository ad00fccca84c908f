/*
 * Receives position broadcasts and turns the string list in the "gps" extra into an
 * offset-corrected coordinate on the map screen. It then asks the screen to show the current
 * position.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class GpsBroadcastReceiver extends BroadcastReceiver
{
	final WayPointResultOpenStreetMap map;
	
	private GpsBroadcastReceiver(WayPointResultOpenStreetMap waypointresultopenstreetmap)
    {
		this.map = waypointresultopenstreetmap;
    }

    /**
     * Package-visible entry point, which only forwards to the private constructor.
     */
    GpsBroadcastReceiver(WayPointResultOpenStreetMap waypointresultopenstreetmap, byte byte0)
    {
	this(waypointresultopenstreetmap);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        map.pathPoints = new ArrayList();
        // The list must hold at least three strings, with index 1 read as longitude and index 2 as
        // latitude; a missing extra or a shorter list makes this method throw.
        map.pathPoints = intent.getStringArrayListExtra("gps");
        map.currentLongitude = Double.valueOf(Double.valueOf((String)map.pathPoints.get(1)).doubleValue());
        map.currentLatitude = Double.valueOf(Double.valueOf((String)map.pathPoints.get(2)).doubleValue());
        // The stored offsets are added to the raw values, so "116.4" plus 0.006 gives 116.406.
        map.currentLongitude = Double.valueOf(Double.valueOf((String)map.pathPoints.get(1)).doubleValue() + map.longitudeOffset);
        map.currentLatitude = Double.valueOf(Double.valueOf((String)map.pathPoints.get(2)).doubleValue() + map.latitudeOffset);
        // The int GeoPoint takes microdegrees, so 116.406 becomes 116406000, and any fraction past
        // six places is cut off.
        map.targetPoint = new GeoPoint((int)(1000000D * map.currentLatitude.doubleValue()), (int)(1000000D * map.currentLongitude.doubleValue()));
        WayPointResultOpenStreetMap.showCurrentPosition(map);
    }
}
