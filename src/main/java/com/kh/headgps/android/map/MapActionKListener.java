/*
 * Click handler that calls onMapPrepare on the held OpenStreetMap and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapActionKListener implements View.OnClickListener {

	final OpenStreetMap map;
	
	MapActionKListener(OpenStreetMap provider) {
		map = provider;
	}
	
	@Override
	public final void onClick(View v) {
         map.onMapPrepare();
     }
	
}
