/*
 * Carries out message 0 from the coordinate loader on the Google Maps way point screen. It shows
 * the way point name in the title, animates the map to centerGeoPoint and adds a marker overlay
 * that opens the bubble through focusListener. The screen is reached through a weak reference, so
 * a pending message does not keep it alive. When the screen is gone the message is dropped, and
 * other codes are ignored.
 */
package com.kh.headgps.android.waypoint;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.GoogleMarkerOverlay;

import java.lang.ref.WeakReference;

final class MyMapUpdateHandler extends Handler {

    WeakReference activityRef;

    MyMapUpdateHandler(WayPointResultMyMap activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        WayPointResultMyMap activity = (WayPointResultMyMap) activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // show the way point marker on the map
                activity.title = activity.wayPointInfo.getWayPointName();
                String snippet = activity.wayPointInfo.getWayPointAddress();
                activity.userPanel.getTitleView().setText(activity.title);
                // centerGeoPoint must already be set; the loader sends the message only after
                // assigning it.
                activity.mapController.animateTo(activity.centerGeoPoint);
                Drawable venueIcon = null;
                // ready picks the photo variant of the icon, matching whether the bubble will show
                // a photo.
                if (activity.ready) {
                    venueIcon = activity.getResources().getDrawable(R.drawable.waypoint_with_photo_normal);
                } else {
                    venueIcon = activity.getResources().getDrawable(R.drawable.waypoint_normal);
                }
                activity.overlayItem = new OverlayItem(activity.centerGeoPoint, activity.title, snippet);
                activity.mapOverlayLayer = new GoogleMarkerOverlay(venueIcon);
                // focusListener fills the bubble when this overlay's item gains focus; nothing
                // here removes earlier overlays, so each message 0 adds another.
                activity.mapOverlayLayer.setOnFocusChangeListener(activity.focusListener);
                activity.mapOverlayLayer.addItem(activity.overlayItem);
                activity.mapView.getOverlays().add(activity.mapOverlayLayer);
                activity.mapView.invalidate();
                break;
            default:
                break;
        }
    }
}
