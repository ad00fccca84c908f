/*
 * Hides the map view's layer on click and invalidates the view so the next draw reflects the
 * change, then closes MapAbc's popup window.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcHideLayerListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcHideLayerListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {

        mapAbc.mapView.setLayerShown(false);
        mapAbc.mapView.invalidate();
        mapAbc.popupWindow.dismiss();

    }

}
