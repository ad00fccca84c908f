/*
 * Click handler that calls OpenStreetMap.toggleShowMarkers and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapHClickListener implements View.OnClickListener {
    
    final OpenStreetMap map;
    
    MapHClickListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View v) {
         map.toggleShowMarkers();
     }

}
