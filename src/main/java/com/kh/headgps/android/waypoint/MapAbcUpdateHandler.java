/*
 * Carries out message 0 from the coordinate loader on the AMap way point screen. It shows the way
 * point name in the title, moves the map to currentPoint and adds a marker overlay whose icon
 * depends on whether there are photos. The screen is held through a weak reference, so a message
 * that arrives after the screen is gone does nothing. Other message codes are ignored.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.AmapMarkerOverlay;

import java.lang.ref.WeakReference;

final class MapAbcUpdateHandler extends Handler {

    WeakReference activityRef;

    MapAbcUpdateHandler(WayPointResultMapAbc activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        WayPointResultMapAbc activity = (WayPointResultMapAbc) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // show the way point marker on the map
                activity.wayPointName = activity.wayPointInfo.getWayPointName();
                String snippet = activity.wayPointInfo.getWayPointAddress();
                activity.headView.getTitleView().setText(activity.wayPointName);
                // currentPoint must already be set; the loader sends the message only after
                // assigning it.
                activity.mapController.b(activity.currentPoint);
                Drawable venueIcon = null;
                // tracking picks the photo variant of the icon, matching whether the bubble will
                // show a photo.
                if (activity.tracking) {
                    venueIcon = activity.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
                } else {
                    venueIcon = activity.getResources().getDrawable(R.drawable.waypoint_normal);
                }
                // The item carries the point, the way point name and the address that the bubble
                // shows.
                activity.overlayItem = new OverlayItem(activity.currentPoint, activity.wayPointName, snippet);
                activity.positionOverlay = new AmapMarkerOverlay(venueIcon);
                activity.positionOverlay.a(activity.mapListener);
                activity.positionOverlay.addItem(activity.overlayItem);
                // Nothing here removes an earlier overlay, so each message 0 adds one more to the
                // map before it is redrawn.
                activity.mapView.h().add(activity.positionOverlay);
                activity.mapView.invalidate();
                break;
            default:
                break;
        }
    }
}
