/*
 * Flips MapAbc.rightPanelExpanded on each click, then calls the static MapAbc.updateRightPanel
 * with the same MapAbc so the panel follows the new flag.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcToggleListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcToggleListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {
        // Flip the flag first, because updateRightPanel reads the new value.
        if(mapAbc.rightPanelExpanded)
            mapAbc.rightPanelExpanded=false;
        else
            mapAbc.rightPanelExpanded=true;

        MapAbc.updateRightPanel(mapAbc);
    }

}
