/*
 * Dialog button handler that opens the system location source settings screen. Its result returns
 * to the map's activity under request code 1000.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final MessageMap map;

    LocationSettingsClickListener(MessageMap map) {
        this.map = map;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.map.activity.startActivityForResult(intent, 1000);
    }
}
