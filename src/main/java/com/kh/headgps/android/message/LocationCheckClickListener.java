/*
 * Click handler that reads the current GPS state into the map, then either asks for online users
 * or shows the GPS dialog.
 */
package com.kh.headgps.android.message;

import android.view.View;

import com.kh.headgps.android.export.GpsUtil;

final class LocationCheckClickListener implements
android.view.View.OnClickListener{

    final MessageOpenStreetMap map;

    LocationCheckClickListener(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void onClick(View view) {
        map.gpsEnabled = GpsUtil.isGpsEnabled(map.activity);
        // With GPS on, a request already in progress (loadingPositions) stops a new one from
        // starting.
        if (map.gpsEnabled) {
            if (!map.loadingPositions)
                map.requestOnlineUsers();
        } else {
            map.showGpsDialog();
        }
    }
}
