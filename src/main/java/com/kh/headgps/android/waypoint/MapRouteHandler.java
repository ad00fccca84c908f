/*
 * AMap counterpart of the marker handler. On message 0 from LoadRouteThread it either shows a
 * storage error toast, or builds an AmapMarkerOverlay for currentPoint with the waypoint's name
 * and address, adds it to the map's overlays and redraws. The activity is reached through a weak
 * reference, and nothing happens once it has been collected.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.map.AmapMarkerOverlay;

import java.lang.ref.WeakReference;

final class MapRouteHandler extends Handler
{
	MapRouteHandler(WayPointResultNavigationMapAbc owner)
	{this.ownerRef = new WeakReference<WayPointResultNavigationMapAbc>(owner);}
	
	@Override
	public final void handleMessage(Message message)
	{
		WayPointResultNavigationMapAbc owner = (WayPointResultNavigationMapAbc) ownerRef.get();
		if (owner == null) {
			return;
		}
		switch (message.what)
		{
			default:
				break;
				
			case 0:
				// fileTitle holds the text LoadRouteThread read; null means nothing was read.
				if (owner.fileTitle == null) {
					ToastUtil.showToast(owner, owner.getResources().getString(R.string.SDError));
				} else {
					
					owner.mapController.b(owner.currentPoint);
					Drawable marker = owner.getResources().getDrawable(R.drawable.way_point_end_point);
					String title = owner.app11.getWayPointName();
					String snippet = owner.app11.getWayPointAddress();
					
					owner.overlayItem = new OverlayItem(owner.currentPoint, title, snippet);
					owner.markerOverlay = new AmapMarkerOverlay(marker);
					owner.markerOverlay.a(owner.overlayListener);
					owner.markerOverlay.addItem(owner.overlayItem);
					owner.mapView.h().add(owner.markerOverlay);
					owner.mapController.a(15);
					owner.mapView.invalidate();
				}
				break;
		  }
	}
	
	WeakReference ownerRef;
}
