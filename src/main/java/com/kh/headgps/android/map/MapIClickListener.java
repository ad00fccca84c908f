/*
 * Click handler that calls OpenStreetMap.toggleShowUsers and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapIClickListener implements View.OnClickListener {
    
    final OpenStreetMap map;
    
    MapIClickListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View v) {
        map.toggleShowUsers();
    }

}
