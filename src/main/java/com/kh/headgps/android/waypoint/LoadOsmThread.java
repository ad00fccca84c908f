/*
 * Loads the navigation file in the background for the OpenStreetMap screen. It parses the file,
 * takes the first folder's first placemark and builds the waypoint point from its region and city
 * in microdegrees, with no offset added. It then sends message 0 to updateHandler, or stops
 * silently on any exception.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;

import org.osmdroid.util.GeoPoint;

final class LoadOsmThread extends Thread
{
	@Override
	public final void run() {
		try
		{
			// paused records whether any photo paths exist; the tap listener checks it before it
			// reads the first path.
			if (owner.app13.getPhotoPaths().size() == 0)
				owner.paused = false;
			else {
				owner.paused = true;
			}
			
			owner.fileContent = owner.routeHelper.readFile(owner.file);
			owner.document = owner.routeHelper.parseDocument(owner.fileContent);
			owner.folder = ((WayPointFolder) owner.document.getItems().get(0));
			owner.placemark = ((WayPointPlacemark) owner.folder.getPlacemarks().get(0));
			owner.wayPoint = owner.placemark.getWayPoint();
			Double wptLat = Double.valueOf(owner.wayPoint.getRegion());
			Double wptLon = Double.valueOf(owner.wayPoint.getCity());
			
			owner.geoPoint = new GeoPoint((int)(wptLat.doubleValue() * 1E6), (int)(wptLon.doubleValue() * 1E6));
			owner.updateHandler.sendEmptyMessage(0);
	    }
		catch (Exception ignored){}
	}
	
	LoadOsmThread(WayPointResultNavigationOpenStreetMap owner) {
		this.owner = owner;
	}
	
	final WayPointResultNavigationOpenStreetMap owner;
}
