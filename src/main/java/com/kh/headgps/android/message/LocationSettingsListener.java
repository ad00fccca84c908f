/*
 * Dialog button handler that opens the system location settings screen from the map activity with
 * startActivityForResult, so the result returns to map.self with request code 1000.
 */
package com.kh.headgps.android.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
	final MessageGaoMap map;
	LocationSettingsListener(MessageGaoMap map) {
		this.map = map;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		map.self.startActivityForResult(intent, 1000);
	}
}
