/*
 * Makes the aMap vector entry the selected default map when the user accepts the switch offered by
 * the fragment's handler.
 */
package com.kh.headgps.android.settings;

import android.content.DialogInterface;

import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.geo.MapCenter;

final class MapTypeConfirmListener implements DialogInterface.OnClickListener {
	MapTypeConfirmListener(OfflineMapFragment offlinemapfragment,
			MapStore mapstore) {
		owner = offlinemapfragment;
		mapConfigManager = mapstore;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Clearing runs before the save, so the clear does not undo the marking of the vector
		// entry.
		mapConfigManager.clearSelection();
		MapCenter mapconfiguration = mapConfigManager.findMapType("aMap", "vector");
		mapconfiguration.setSelected(1);
		mapConfigManager.save(mapconfiguration);
		dialogInterface.cancel();

	}

	final OfflineMapFragment owner;
	private final MapStore mapConfigManager;
}
