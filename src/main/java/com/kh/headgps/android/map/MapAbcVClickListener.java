/*
 * Click handler that calls MapAbc.onShowDialogRequest and ignores which view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcVClickListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcVClickListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {
        mapAbc.onShowDialogRequest();
    }

}
