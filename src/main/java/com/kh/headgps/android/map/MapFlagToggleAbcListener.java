/*
 * Flips OpenStreetMap.rightPanelShown on each click, then calls the static
 * OpenStreetMap.updateRightPanel on the same map so the right panel matches the flag.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapFlagToggleAbcListener implements View.OnClickListener {
    
    final OpenStreetMap map;
    
    MapFlagToggleAbcListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View v) {
        // Flip the flag first, because updateRightPanel reads the new value.
        if(map.rightPanelShown)
            map.rightPanelShown=false;
        else
            map.rightPanelShown=true;
        OpenStreetMap.updateRightPanel(map);
    }

}
