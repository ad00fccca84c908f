/*
 * Receives position broadcasts for the my-map navigation screen and moves its own-position marker.
 * The "gps" string list needs at least six entries; entry 5 equal to "-1" means no fix and is
 * ignored, otherwise entries 1 and 2 are read as latitude and longitude. LocationHelper supplies
 * an offset for that position, which is added before the centre point is rebuilt and
 * drawMyPosition redraws it.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class TrackResultNavigationMyMapGpsReceiver extends BroadcastReceiver {


	final TrackResultNavigationMyMap map;
	
	private TrackResultNavigationMyMapGpsReceiver(TrackResultNavigationMyMap map) {
		this.map = map;
	}

	TrackResultNavigationMyMapGpsReceiver(TrackResultNavigationMyMap map, byte ignored) {
		this(map);
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		map.routeList = new ArrayList();
		map.routeList = paramIntent.getStringArrayListExtra("gps");
		if (!((String) map.routeList.get(5)).equals("-1")) {
			map.lastLatitude = Double.valueOf((String) map.routeList.get(1));
			map.lastLongitude = Double.valueOf((String) map.routeList.get(2));

			CoordinateOffset offset = LocationHelper.findPosition(map.activity,
					(String) map.routeList.get(2),
					(String) map.routeList.get(1));

				// lastAltitude and lastSpeed hold the two offsets from findPosition here, not an
				// altitude or speed; the lines below add them to the raw coordinates.
				map.lastAltitude = Double.valueOf(offset.getLongitudeOffset());
				map.lastSpeed = Double.valueOf(offset.getLatitudeOffset());
			
			map.lastLatitude = Double.valueOf((String) map.routeList.get(1))
					+ map.lastAltitude;

			map.lastLongitude = Double.valueOf((String) map.routeList.get(2))
					+ map.lastSpeed;
			
			map.centerGeoPoint = new GeoPoint(
					(int) (1000000.0D * map.lastLongitude),
					(int) (1000000.0D * map.lastLatitude));
			TrackResultNavigationMyMap.drawMyPosition(map);
		}
	}
}
