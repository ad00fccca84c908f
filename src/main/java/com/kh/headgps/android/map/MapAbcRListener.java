/*
 * Forwards each click on the attached view to MapAbc.onLayoutHook and passes no view data.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcRListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcRListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {
        mapAbc.onLayoutHook();
    }

}
