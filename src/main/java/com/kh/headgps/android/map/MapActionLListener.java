/*
 * Click handler that calls onMapRelease on the held OpenStreetMap and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapActionLListener implements View.OnClickListener {

	final OpenStreetMap map;
	
	MapActionLListener(OpenStreetMap provider) {
		map = provider;
	}

	@Override
	public final void onClick(View v) {
        map.onMapRelease();
     }
	
}
