/*
 * Receives position broadcasts for the OpenStreetMap navigation screen and redraws its
 * own-position marker. The "gps" string list needs at least six entries; entry 5 equal to "-1"
 * means no fix and is ignored, otherwise entries 1 and 2 give latitude and longitude.
 */
package com.kh.headgps.android.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class TrackResultNavigationOpenStreetMapGpsReceiver extends BroadcastReceiver {

	
	final TrackResultNavigationOpenStreetMap map;
	
	private TrackResultNavigationOpenStreetMapGpsReceiver(TrackResultNavigationOpenStreetMap map) {
		this.map = map;
	}

	TrackResultNavigationOpenStreetMapGpsReceiver(TrackResultNavigationOpenStreetMap map, byte ignored) {
		this(map);
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		map.pathList = new ArrayList();
		map.pathList = paramIntent.getStringArrayListExtra("gps");
		if (!((String) map.pathList.get(5)).equals("-1")) {
			map.lastLatitude = Double.valueOf((String) map.pathList.get(1));
			map.lastLongitude = Double.valueOf((String) map.pathList.get(2));
			// The amounts added are whatever lastAltitude and lastSpeed already hold on the
			// screen; this receiver never sets them.
			map.lastLatitude = Double.valueOf((String) map.pathList.get(1))
					+ map.lastAltitude;
			map.lastLongitude = Double.valueOf((String) map.pathList.get(2))
					+ map.lastSpeed;
			map.geoPoint = new GeoPoint(
					(int) (1000000.0D * map.lastLongitude.doubleValue()),
					(int) (1000000.0D * map.lastLatitude.doubleValue()));
			TrackResultNavigationOpenStreetMap.drawMyPosition(map);
		}
	}
}
