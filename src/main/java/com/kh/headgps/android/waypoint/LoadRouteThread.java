/*
 * Loads the navigation file in the background for the AMap screen. It sets pending from whether
 * photos exist and parses the file into the owner's record fields. It then builds currentPoint
 * from the waypoint's region and city plus two comma-separated offsets decoded from the waypoint
 * name, and sends message 0 to updateHandler.
 */
package com.kh.headgps.android.waypoint;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.export.GpsCodec;

final class LoadRouteThread extends Thread
{
	@Override
	public final void run() {
		
		try
		{
			if (this.owner.app11.getPhotoPaths().size() == 0)
				this.owner.pending = false;
			else {
				this.owner.pending = true;
			}
			
			this.owner.fileTitle = this.owner.routeHelper.readFile(this.owner.file);
			this.owner.recordA = this.owner.routeHelper.parseDocument(this.owner.fileTitle);
			this.owner.recordB = ((WayPointFolder) this.owner.recordA.getItems().get(0));
			this.owner.placemark = ((WayPointPlacemark) this.owner.recordB.getPlacemarks().get(0));
			this.owner.recordC = this.owner.placemark.getWayPoint();
			Double latitude = Double.valueOf(this.owner.recordC.getRegion());
			Double longitude = Double.valueOf(this.owner.recordC.getCity());
			
			this.owner.pendingTime = GpsCodec.decodeGpsFromUuid(this.owner.recordC.getName());
			// The decoded string needs at least two comma-separated numbers; the first is added to
			// the city value, the second to the region value.
			String[] offsets = this.owner.pendingTime.split(",");
			String longitudeOffset = offsets[0];
			String latitudeOffset = offsets[1];
			
			// Example: region 30.5 with offset 0.25 gives 30.75, stored as 30750000 after scaling
			// and truncation.
			GeoPoint point = new GeoPoint((int) ((latitude.doubleValue() + Double.valueOf(latitudeOffset).doubleValue()) * 1E+06D),
							(int) ((longitude.doubleValue() + Double.valueOf(longitudeOffset).doubleValue()) * 1E+06D));
			
			this.owner.currentPoint = point;
			this.owner.updateHandler.sendEmptyMessage(0);
		}
		
		catch (Exception ignored) {}
	}
	
	LoadRouteThread(WayPointResultNavigationMapAbc owner) { this.owner = owner;}
	
	final WayPointResultNavigationMapAbc owner;
}
