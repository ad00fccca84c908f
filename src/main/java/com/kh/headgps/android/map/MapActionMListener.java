/*
 * Click handler that calls toggleLayoutMode on the held OpenStreetMap and ignores the clicked
 * view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapActionMListener implements View.OnClickListener {

	final OpenStreetMap map;
	
	MapActionMListener(OpenStreetMap provider) {
		map = provider;
	}

	@Override
	public final void onClick(View v) {
         map.toggleLayoutMode();
     }
	
}
