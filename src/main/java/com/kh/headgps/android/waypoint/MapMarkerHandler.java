/*
 * Main-thread handler for the Google Maps navigation screen. On message 0 from LoadMapThread it
 * either reports a storage read error, or centres the map on centerGeoPoint and adds one end-point
 * marker with the waypoint's name and address at zoom 15. The activity is held weakly so a queued
 * message does not keep it alive, and messages that arrive after it is collected are dropped.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.GoogleMarkerOverlay;

import java.lang.ref.WeakReference;

final class MapMarkerHandler extends Handler {
	
    WeakReference ownerRef;

    MapMarkerHandler(WayPointResultNavigationMyMap owner)
    {this.ownerRef = new WeakReference(owner);}
    
    @Override
    public final void handleMessage(Message message)
    {
    	WayPointResultNavigationMyMap owner = (WayPointResultNavigationMyMap) ownerRef.get();
    	if (owner == null) {
    		return;
    	}
        switch (message.what)
        {
        default:
          break;
          
          case 0:
            // A null unusedText means the file read produced no text; the duration 0 is
            // Toast.LENGTH_SHORT.
            if (owner.unusedText == null)
              Toast.makeText(owner, owner.getResources().getString(R.string.SDError), 0).show();
            else {
                owner.mapController.animateTo(owner.centerGeoPoint);
                Drawable marker = owner.getResources().getDrawable(R.drawable.way_point_end_point);
                String title = owner.app12.getWayPointName();
                String snippet = owner.app12.getWayPointAddress();
                owner.targetItem = new OverlayItem(owner.centerGeoPoint, title, snippet);
                owner.targetOverlay = new GoogleMarkerOverlay(marker);
                // Focus changes on this marker are passed to owner.focusListener.
                owner.targetOverlay.setOnFocusChangeListener(owner.focusListener);
                owner.targetOverlay.addItem(owner.targetItem);
                owner.mapView.getOverlays().add(owner.targetOverlay);
                owner.mapController.setZoom(15);
                owner.mapView.invalidate();
            }
        break;
      }
    }
}
