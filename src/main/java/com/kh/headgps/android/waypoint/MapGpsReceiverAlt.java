/*
 * Google Maps counterpart of the AMap GPS receiver. Each usable broadcast is stored in speedList
 * and its coordinates are shifted by LocationHelper's offsets. The result becomes targetPoint
 * before updateNavigationInfo runs.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class MapGpsReceiverAlt extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) {
		ArrayList<String> received = intent.getStringArrayListExtra("gps");
		// Index 5 is read, so lists with fewer than 6 entries are ignored.
		if (received == null || received.size() < 6) {
			return;
		}
		owner.speedList = new ArrayList<String>();
		owner.speedList = received;
		
		if (!owner.speedList.get(5).equals("-1")) {
			CoordinateOffset offets = LocationHelper.findPosition(owner.activity, (String)owner.speedList.get(2), (String)owner.speedList.get(1));
			// previousAltitude and previousSpeed receive the longitude and latitude offsets;
			// previousLatitude is index 1 plus the first, previousLongitude index 2 plus the
			// second.
			owner.previousAltitude = Double.valueOf(offets.getLongitudeOffset());
			owner.previousSpeed = Double.valueOf(offets.getLatitudeOffset());
			owner.previousLatitude = Double.valueOf((String)owner.speedList.get(1)) + owner.previousAltitude;
			owner.previousLongitude = Double.valueOf((String)owner.speedList.get(2)) + owner.previousSpeed;
			
			// previousLongitude, the corrected index 2 value, goes first; both are scaled to
			// truncated microdegrees.
			owner.targetPoint = new GeoPoint ((int)(owner.previousLongitude * 1E06D),
								(int)(owner.previousLatitude * 1E06D));
			
			owner.updateNavigationInfo();
		}
	}
	
	private MapGpsReceiverAlt(final WayPointResultNavigationMyMap owner) {  
		this.owner = owner;
	}
	
	MapGpsReceiverAlt(final WayPointResultNavigationMyMap owner, byte unused) {
		this(owner);
	}
	
	final WayPointResultNavigationMyMap owner;
}
