/*
 * Closes the map-type switch dialog and leaves the stored map configuration, and so the current
 * default map, unchanged.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

final class MapTypeCancelListener implements
		DialogInterface.OnClickListener {

	MapTypeCancelListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

	final OfflineMapFragment owner;
}
