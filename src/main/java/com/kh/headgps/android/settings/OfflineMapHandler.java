/*
 * Finishes a list load on the UI thread: for message 0 it closes the loading dialog and installs
 * the adapter that the loader built. While the fragment is active, it also reads the current map
 * configuration. Unless that is the aMap vector map, it asks whether to switch the default to
 * vector.
 */
package com.kh.headgps.android.settings;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.geo.MapCenter;

final class OfflineMapHandler extends Handler {
	OfflineMapHandler(OfflineMapFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		// Other message codes are ignored.
		if (message.what == 0) {
			if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
				owner.progressDialog.dismiss();
			}
			owner.offlineList.setAdapter(owner.mapAdapter);
			if (owner.active) {
				// Offers to switch the default map to the vector map when another one is set
				MapCenter mapCenter = MapUtil.getMapConfig(owner.getActivity());
				String mapType = mapCenter.getMapName();
				String mapName = mapCenter.getMapType();
				String displayName = "";
				MapStore mapConfigManager = MapStore.getInstance(owner.getActivity());
				
				// mapType holds getMapName and mapName holds getMapType; the prompt appears unless
				// they are "aMap" and "vector".
				if (!mapType.equals("aMap") || !mapName.equals("vector")) {
				// Combinations not listed leave displayName empty, so the message names no current
				// map.
				if (mapType.equals("googleMap") && mapName.equals("normal"))
						displayName = owner.getString(R.string.Standard);
					else if (mapType.equals("googleMap") && mapName.equals("satellite"))
						displayName = owner.getString(R.string.Satellite);
					else if (mapType.equals("aMap") && mapName.equals("normal"))
						displayName = owner.getString(R.string.Grid);
					else if (mapType.equals("aMap") && mapName.equals("vector"))
						displayName = owner.getString(R.string.Vector);
					else if (mapType.equals("openstreetMap")
							&& mapName.equals("normal"))
						displayName = owner.getString(R.string.OpenStreetMap);
					else if (mapType.equals("openstreetMap")
							&& mapName.equals("cycle"))
						displayName = owner.getString(R.string.OpenCycleMap);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							owner.getActivity());
					builder.setTitle(owner
							.getString(R.string.ChangeTheDefaultMapTypes));
					// The format receives the current map's name and then the Vector string twice.
					builder.setMessage(String.format(owner.getString(R.string.modifyMapExplain),
							displayName, owner.getString(R.string.Vector),owner.getString(R.string.Vector)));
					builder.setPositiveButton(android.R.string.ok,
							new MapTypeConfirmListener(owner, mapConfigManager));
					builder.setNegativeButton(android.R.string.cancel,
							new MapTypeCancelListener(owner));
					// Not cancelable, so it closes only through OK or Cancel.
					builder.setCancelable(false);
					builder.create().show();
				}
			}
		}
	}

	final OfflineMapFragment owner;
}
