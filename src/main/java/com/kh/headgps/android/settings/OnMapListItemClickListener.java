/*
 * Copies a tapped row's city name into the search box and records that row as the selected map.
 */
package com.kh.headgps.android.settings;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class OnMapListItemClickListener implements
		AdapterView.OnItemClickListener {

	OnMapListItemClickListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (owner.mapList != null && owner.mapList.size() > 0) {
			// Uses the row index directly on mapList, which the loader filled in the adapter's
			// order.
			Map map = (Map) owner.mapList.get(i);
			owner.citySearchInput.setText((CharSequence) map.get("mapName"));
			owner.selectedMap = map;
		}
	}

	final OfflineMapFragment owner;
}
