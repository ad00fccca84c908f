/*
 * Click handler that calls OpenStreetMap.onBottomCreated and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapJClickListener implements View.OnClickListener 
{
	final OpenStreetMap map;
	
	MapJClickListener(OpenStreetMap provider)
	{
		super();
		this.map = provider;
	}
	
	@Override
	public final void onClick(View view) {
		map.onBottomCreated();
	}

}
