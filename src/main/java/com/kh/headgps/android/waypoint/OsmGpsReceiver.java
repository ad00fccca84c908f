/*
 * Handles GPS broadcasts for the OpenStreetMap navigation screen. It stores the list and adds the
 * owner's existing offsetX and offsetY to the index 1 and index 2 values. It then builds
 * currentPoint in microdegrees and calls updateNavigation.
 */
package com.kh.headgps.android.waypoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class OsmGpsReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent) {
			ArrayList<String> received = intent.getStringArrayListExtra("gps");
			if (received == null || received.size() < 6) {
				return;
			}
			owner.gpsValues = new ArrayList<String>();
			owner.gpsValues = received;
			
			// Unlike the other map receivers, this one asks LocationHelper for nothing and reuses
			// whatever offsetX and offsetY already hold.
			if (!owner.gpsValues.get(5).equals("-1")) {
				owner.coordX = Double.valueOf((String)owner.gpsValues.get(1)) + owner.offsetX;
				owner.coordY = Double.valueOf((String)owner.gpsValues.get(2)) + owner.offsetY;
				
				owner.currentPoint = new GeoPoint((int)(owner.coordY * 1E06D), (int)(owner.coordX * 1E06D));
				WayPointResultNavigationOpenStreetMap.updateNavigation(owner);
			}
		}
		private OsmGpsReceiver(WayPointResultNavigationOpenStreetMap owner) {
			this.owner = owner;
		}
		OsmGpsReceiver(WayPointResultNavigationOpenStreetMap owner, byte unused) {
			this(owner);
		}
		final WayPointResultNavigationOpenStreetMap owner;
	}
