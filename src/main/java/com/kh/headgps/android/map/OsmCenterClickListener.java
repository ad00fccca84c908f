/*
 * Click handler that calls OpenStreetMap.toggleZongLayout and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class OsmCenterClickListener implements View.OnClickListener {
	
	final OpenStreetMap map;
	
	OsmCenterClickListener(OpenStreetMap provider) {
		map = provider;
	}

	@Override
	public final void onClick(View view) {
		map.toggleZongLayout();
	}
	
}
