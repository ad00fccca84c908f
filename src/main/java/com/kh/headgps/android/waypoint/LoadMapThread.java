/*
 * Loads the navigation file in the background for the Google Maps screen. It takes the first
 * placemark of the first folder and computes the centre point from the waypoint's region and city
 * plus two offsets decoded from its name. Results go into the owner's fields, and message 0 tells
 * the owner's handler to draw the marker.
 */
package com.kh.headgps.android.waypoint;

import com.google.android.maps.GeoPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.GpsCodec;

final class LoadMapThread extends Thread
{
	@Override
	public final void run() {
		try
		{
			if (owner.app12.getPhotoPaths().size() == 0)
				owner.paused = false;
			else {
				owner.paused = true;
			}
			
			owner.unusedText = owner.fileHelper.readFile(owner.file);
			owner.dataK = owner.fileHelper.parseDocument(owner.unusedText);
			owner.dataL = ((WayPointFolder) owner.dataK.getItems().get(0));
			owner.placemark = ((WayPointPlacemark) owner.dataL.getPlacemarks().get(0));
			owner.navData = owner.placemark.getWayPoint();
			Double latValue = Double.valueOf(owner.navData.getRegion());
			Double lonValue = Double.valueOf(owner.navData.getCity());
			
			owner.gpsTime = GpsCodec.decodeGpsFromUuid(owner.navData.getName());
			String[] coordinates = owner.gpsTime.split(",");
			String latStr = coordinates[0];
			String lonStr = coordinates[1];
			
			// The sums are scaled to integer microdegrees and truncated, e.g. 31.25 plus 0.125
			// gives 31.375, stored as 31375000.
			GeoPoint centerPoint = new GeoPoint((int)((latValue + Double.valueOf(lonStr)) * 1E06),
													(int)((lonValue + Double.valueOf(latStr)) * 1E06));
			owner.centerGeoPoint = centerPoint;
			owner.handler.sendEmptyMessage(0);
	    }
		catch (Exception ignored){}
	}

	LoadMapThread(WayPointResultNavigationMyMap owner) {
		this.owner = owner;
	}

	final WayPointResultNavigationMyMap owner;
}
