/*
 * Dialog button handler that opens the system location source settings screen for a result, so the
 * result comes back to the map's activity under request code 1000.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener2 implements
DialogInterface.OnClickListener {

    final MessageOpenStreetMap map;

    LocationSettingsClickListener2(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(
                "android.settings.LOCATION_SOURCE_SETTINGS");
        map.activity.startActivityForResult(intent, 1000);
    }
}
