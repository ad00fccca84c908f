/*
 * Builds the way point marker on the map once PositionUpdateThread reports that the point is
 * ready. The handler holds the map screen only weakly, so a pending message can't keep a closed
 * screen alive. It reads the name and address from the app object, centres the map on geoPoint,
 * and adds a one-item overlay whose taps go to the screen's gesture listener.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.map.ItemizedFocusOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.osmdroid.views.overlay.OverlayItem;

final class MapHandler extends Handler
{
	/**
	 * Cleared once the screen is collected, after which handleMessage does nothing.
	 */
	WeakReference mapRef;
	
	MapHandler(WayPointResultOpenStreetMap waypointresultopenstreetmap)
    {
        mapRef = new WeakReference(waypointresultopenstreetmap);
    }

	@Override
	public final void handleMessage(Message message)
	{
		WayPointResultOpenStreetMap waypointresultopenstreetmap = (WayPointResultOpenStreetMap)mapRef.get();
		if(waypointresultopenstreetmap == null)
		{
			return;
		}
		switch(message.what)
		{
		// PositionUpdateThread sends 0 after it sets geoPoint and serviceRunning, and this case
		// reads both.
		case 0:
			waypointresultopenstreetmap.distanceText = waypointresultopenstreetmap.app14.getWayPointName();
			String s = waypointresultopenstreetmap.app14.getWayPointAddress();
			// The name is kept in distanceText and reused as the marker title, which the popup
			// later shows above the address.
			waypointresultopenstreetmap.headView.getTitleView().setText(waypointresultopenstreetmap.distanceText);
			waypointresultopenstreetmap.mapController.animateTo(waypointresultopenstreetmap.geoPoint);
			Drawable drawable = null;
			// A photo-style marker is used when the way point has photos, and the plain one
			// otherwise.
			if(waypointresultopenstreetmap.serviceRunning)
			{
				drawable = waypointresultopenstreetmap.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
			} else
			{
				drawable = waypointresultopenstreetmap.getResources().getDrawable(R.drawable.waypoint_normal);
			}
			ArrayList arraylist = new ArrayList();
			org.osmdroid.DefaultResourceProxyImpl defaultresourceproxyimpl = new org.osmdroid.DefaultResourceProxyImpl(waypointresultopenstreetmap.getApplicationContext());
			waypointresultopenstreetmap.wayPointItem = new OverlayItem(waypointresultopenstreetmap.distanceText, s, waypointresultopenstreetmap.geoPoint);
			waypointresultopenstreetmap.wayPointItem.setMarker(drawable);
			arraylist.add(waypointresultopenstreetmap.wayPointItem);
			waypointresultopenstreetmap.wayPointOverlay = new ItemizedFocusOverlay(arraylist, waypointresultopenstreetmap.itemGestureListener, defaultresourceproxyimpl);
			waypointresultopenstreetmap.mapView.getOverlays().add(waypointresultopenstreetmap.wayPointOverlay);
			// Invalidating redraws the map so the new overlay shows.
			waypointresultopenstreetmap.mapView.invalidate();
			break;

		default:
			break;
		}
	}
}
