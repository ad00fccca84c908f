/*
 * Click handler that delegates to MapAbc.toggleHeadBottomPanels and ignores which view was
 * clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcSClickListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcSClickListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {
        mapAbc.toggleHeadBottomPanels();
    }

}
