/*
 * Click handler that calls OpenStreetMap.showMapModeDialog and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapWClickListener implements View.OnClickListener {
    
    final OpenStreetMap map;
    
    MapWClickListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View v) {
        map.showMapModeDialog();
    }

}
