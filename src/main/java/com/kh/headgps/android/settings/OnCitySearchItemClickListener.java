/*
 * When a suggestion is picked, finds the entry whose name equals the trimmed search text, scrolls
 * the list to it, records it as the selected map and hides the keyboard.
 */
package com.kh.headgps.android.settings;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.Map;

final class OnCitySearchItemClickListener implements
		AdapterView.OnItemClickListener {

	OnCitySearchItemClickListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i,
			long l) {
		// The clicked index i is ignored; matching is by name and stops at the first hit, and with
		// no hit nothing changes.
		for (int j = 0; j < owner.mapList.size(); j++) {
			Map mapinfo = (Map) owner.mapList.get(j);
			if (((String) mapinfo.get("mapName")).equals(owner.citySearchInput
					.getText().toString().trim())) {
				owner.offlineList.setSelection(Integer
						.valueOf((String) mapinfo.get("position")).intValue());
				owner.selectedMap = mapinfo;
				InputMethodManager inputmanager = (InputMethodManager) owner.getActivity()
						.getSystemService("input_method");
				inputmanager.hideSoftInputFromWindow(owner.citySearchInput
						.getWindowToken(), 0);
				return;
			}
		}

	}

	final OfflineMapFragment owner;
}
