/*
 * Background step that prepares the way point for the map. It sets the photo flag, builds geoPoint
 * in microdegrees from the app's latitude and longitude offset values, and then posts message 0 to
 * the screen's handler to draw the marker.
 */
package com.kh.headgps.android.waypoint;

import org.osmdroid.util.GeoPoint;

final class PositionUpdateThread extends Thread
{
	final WayPointResultOpenStreetMap map;
	
	PositionUpdateThread(WayPointResultOpenStreetMap waypointresultopenstreetmap)
	{
		this.map = waypointresultopenstreetmap;
	}

	@Override
	public final void run()
    {
        try
        {
        	if(map.app14.getPhotoPaths().size() == 0)
        		map.serviceRunning = false;
        	else
        		map.serviceRunning = true;
            Double latitude = Double.valueOf(map.app14.getLatitudeOffset());
            Double longitude = Double.valueOf(map.app14.getLongitudeOffset());
            map.geoPoint = new GeoPoint((int)(1000000D * latitude.doubleValue()), (int)(1000000D * longitude.doubleValue()));
            map.redrawHandler.sendEmptyMessage(0);
        }
        catch(Exception ignored) { }
    }
}
