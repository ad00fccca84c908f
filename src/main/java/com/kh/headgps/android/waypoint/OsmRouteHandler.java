/*
 * Main-thread handler for the OpenStreetMap navigation screen, run after LoadOsmThread posts. It
 * shows a storage error toast when no file text was read. Otherwise it centres on geoPoint and
 * adds a one-item ItemizedFocusOverlay carrying the waypoint marker, name and address.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.map.ItemizedFocusOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.views.overlay.OverlayItem;

final class OsmRouteHandler extends Handler
{
	@Override
	public final void handleMessage(Message message)
	{
		// The activity is held weakly, so queued messages are dropped once it is collected.
		// message.what is never checked, so any message triggers the same work.
		WayPointResultNavigationOpenStreetMap owner = (WayPointResultNavigationOpenStreetMap) ownerRef.get();
		if (owner == null) {
			return;
		}
		
		if (owner.fileContent == null) {
			ToastUtil.showToast(owner, owner.getResources().getString(R.string.SDError));
		}else{
			Drawable newMarker = owner.getResources().getDrawable(R.drawable.way_point_end_point);
			owner.mapController.animateTo(owner.geoPoint);
			String poiTitle = owner.app13.getWayPointName();
			String poiSnippet = owner.app13.getWayPointAddress();
			List items = new ArrayList();
			DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(owner.getApplicationContext());
			
			owner.overlayItem = new OverlayItem(poiTitle, poiSnippet, owner.geoPoint);
			// The marker drawable is set on the item itself, and the overlay gets focusListener to
			// handle taps.
			owner.overlayItem.setMarker(newMarker);
			items.add(owner.overlayItem);
			owner.markerOverlay = new ItemizedFocusOverlay(items, owner.focusListener, resourceProxy);
			owner.mapView.getOverlays().add(owner.markerOverlay);
			owner.mapView.invalidate();
		}
	}
	OsmRouteHandler(WayPointResultNavigationOpenStreetMap owner)
	{this.ownerRef = new WeakReference(owner);}
	
	WeakReference ownerRef;
}
