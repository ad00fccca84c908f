/*
 * Shows the map view's layer on click and invalidates the view so it redraws with the layer, then
 * dismisses MapAbc's popup window.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcShowLayerListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcShowLayerListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {

        mapAbc.mapView.setLayerShown(true);
        mapAbc.mapView.invalidate();
        mapAbc.popupWindow.dismiss();

    }

}
