/*
 * Copies each "gps" broadcast into the home fragment: the names, paths and times for the track and
 * the waypoint, and a coordinate pair from entries 1 and 2. Each coordinate is cut to one decimal
 * and checked against preset bounds. Only when the cut pair changes is it looked up through
 * LocationHelper.findPosition. The first broadcast also triggers the fragment's first-fix step.
 */
package com.kh.headgps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.export.LocationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

final class GpsDataReceiver extends BroadcastReceiver
{
	/**
	 * Not set in this class; it must be assigned before the receiver is registered, since
	 * onReceive dereferences it.
	 */
	HeadGpsHomeFragment owner;

	public final void onReceive(Context context, Intent intent)
	{
		 // Counts broadcasts; the first-fix check below fires only when this reaches exactly 1.
		 owner.retryCount++;
		 @SuppressWarnings("unused")
		ArrayList localArrayList = new ArrayList();
		 ArrayList gpsValues;
		 // The list needs at least eight entries, since index 7 is read.
		 gpsValues = intent.getStringArrayListExtra("gps");
		 owner.trackName = (String)gpsValues.get(1);
		 owner.trackPath = (String)gpsValues.get(2);
		 owner.trackTime = (String)gpsValues.get(3);
		 owner.wayPointName = (String)gpsValues.get(7);
		 owner.wayPointPath = (String)gpsValues.get(5);
		 owner.wayPointTime = (String)gpsValues.get(6);
		 owner.lastLatitude = Double.valueOf(Double.parseDouble((String)gpsValues.get(1)));
		 owner.lastLongitude = Double.valueOf(Double.parseDouble((String)gpsValues.get(2)));
		 Double d = owner.lastLatitude;
		 // setScale(1, 1) uses ROUND_DOWN, cutting toward zero: 116.389 becomes 116.3 and 39.98
		 // becomes 39.9.
		 Double gpsLatitude = (new BigDecimal(d.doubleValue())).setScale(1, 1).doubleValue();
		 Double d1 = owner.lastLongitude;
		 Double gpsLongitude = (new BigDecimal(d1.doubleValue())).setScale(1, 1).doubleValue();
		 // Entry 1 (a longitude) must lie in 73.5..134.7 and entry 2 (a latitude) in 18.0..53.5.
		 if(StoragePaths.PRESET_VALUE_A < gpsLatitude.doubleValue() || StoragePaths.PRESET_VALUE_C > gpsLatitude.doubleValue() ||
				    StoragePaths.PRESET_VALUE_B < gpsLongitude.doubleValue() || StoragePaths.PRESET_VALUE_D > gpsLongitude.doubleValue())
		   {
		            // 10000 in both start fields marks a position outside the bounds.
		            owner.startLatitude = Double.valueOf(10000D);
		            owner.startLongitude = Double.valueOf(10000D);
		   } 
		 else
		 {
			 // Skipped when both cut values equal those saved from the last broadcast, so moves
			 // within one tenth of a degree keep the previous result; findPosition receives entry
			 // 2 first, then entry 1.
			 if(!gpsLongitude.equals(owner.targetLatitude) || !gpsLatitude.equals(owner.targetLongitude))
		     {
		                CoordinateOffset coordinateoffset = LocationHelper.findPosition(owner.getActivity(), String.valueOf(gpsLongitude), String.valueOf(gpsLatitude));
		                owner.startLatitude = Double.valueOf(coordinateoffset.getLatitude());
		                owner.startLongitude = Double.valueOf(coordinateoffset.getLongitude());
		     }
		 }
		 // Stored crosswise, entry 1 into targetLongitude, to match the comparison above on the
		 // next broadcast.
		 owner.targetLongitude = gpsLatitude.doubleValue();
		 owner.targetLatitude = gpsLongitude.doubleValue();
		 if(owner.retryCount == 1)
	        {
	        	HeadGpsHomeFragment.onFirstFix(owner);
	        }
	}
}
