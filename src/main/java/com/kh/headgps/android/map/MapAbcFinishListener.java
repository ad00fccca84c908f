/*
 * Click handler that ends the MapAbc screen by calling its finish() method.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcFinishListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcFinishListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View view) {
        mapAbc.finish();
    }

}
