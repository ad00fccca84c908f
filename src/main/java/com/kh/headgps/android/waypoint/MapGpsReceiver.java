/*
 * Handles GPS broadcasts for the AMap navigation screen while navigation is on. It stores the raw
 * list and shifts the reported coordinates by the offsets from LocationHelper. The corrected
 * values become targetPoint, and then updateNavigation runs.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class MapGpsReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) {
		ArrayList<String> received = intent.getStringArrayListExtra("gps");
		// Indices up to 5 are read, so shorter lists are dropped.
		if (received == null || received.size() < 6) {
			return;
		}
		owner.gpsSamples = new ArrayList<String>();
		owner.gpsSamples = received;
		
		// A value of "-1" at index 5 keeps the stored list but skips the position update.
		if (!owner.gpsSamples.get(5).equals("-1")) {
			CoordinateOffset offets = LocationHelper.findPosition(owner.activity, (String)owner.gpsSamples.get(2), (String)owner.gpsSamples.get(1));
			owner.coordL = Double.valueOf(offets.getLongitudeOffset());
			owner.coordM = Double.valueOf(offets.getLatitudeOffset());
			owner.coordJ = Double.valueOf((String)owner.gpsSamples.get(1)) + owner.coordL;
			owner.coordK = Double.valueOf((String)owner.gpsSamples.get(2)) + owner.coordM;
			
			// For example, latitude 30.5 with offset 0.25 becomes 30.75, giving 30750000; the int
			// cast truncates any smaller fraction.
			owner.targetPoint = new GeoPoint((int)(owner.coordK.doubleValue() * 1E06D), 
								  	(int)(owner.coordJ.doubleValue() * 1E06D));
			
			owner.updateNavigation();
		}
	}
	
	private MapGpsReceiver(final WayPointResultNavigationMapAbc owner) {  
		this.owner = owner;
	}
	
	MapGpsReceiver(final WayPointResultNavigationMapAbc owner, byte unused) {
		this(owner);
	}
	
	final WayPointResultNavigationMapAbc owner;
}
