/*
 * Click handler that ends the OpenStreetMap screen by calling its finish() method.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapFinishClickListener implements View.OnClickListener {
	
	final OpenStreetMap map;
	
	MapFinishClickListener(OpenStreetMap provider) {
		map = provider;
	}

	@Override
	public final void onClick(View view) {
		map.finish();
    }
	
}
