/*
 * Click handler that calls OpenStreetMap.onHeadCreated and ignores the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapGClickListener implements View.OnClickListener {

    final OpenStreetMap map;

    MapGClickListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View view) {
        map.onHeadCreated();
    }

}
