/*
 * Receives the device's own position as a "gps" string list, stores it as map.myPosition, shows
 * it, and then asks for online users.
 */
package com.kh.headgps.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

final class MyLocationReceiver extends BroadcastReceiver {

    final MessageOpenStreetMap map;

    private MyLocationReceiver(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    MyLocationReceiver(MessageOpenStreetMap messageOpenStreetMap, byte b) {
        this(messageOpenStreetMap);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        new ArrayList();
        ArrayList arraylist = intent.getStringArrayListExtra("gps");
        // GeoPoint takes microdegrees with latitude first, so element 2 becomes latitude and
        // element 1 becomes longitude; "31.5" becomes 31500000.
        Double double1 = Double.valueOf((String) arraylist.get(1));
        Double double2 = Double.valueOf((String) arraylist.get(2));
        map.myPosition = new GeoPoint((int) (double2.doubleValue() * 1000000D),
                (int) (double1.doubleValue() * 1000000D));

        map.showMyPosition();
        map.requestOnlineUsers();

    }

}
