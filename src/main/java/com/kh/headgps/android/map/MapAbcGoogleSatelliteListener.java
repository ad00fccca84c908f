/*
 * Handles the Google satellite choice in MapAbc's map-type dialog: it clears the prior selection,
 * marks and saves that entry, closes the dialog, then calls onDestroyHook.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.geo.MapCenter;

final class MapAbcGoogleSatelliteListener implements View.OnClickListener {

    final MapAbc mapAbc;
    private final MapTypeDialog dialog;

    MapAbcGoogleSatelliteListener(MapAbc pro, MapTypeDialog sd) {
        mapAbc = pro;
        dialog = sd;
    }

    @Override
    public final void onClick(View v) {
        mapAbc.mapConfig.clearSelection();
        // The pair must exist in mapConfig, because the result is used without a null check.
        final MapCenter center = mapAbc.mapConfig.findMapType("googleMap","satellite");
        center.setSelected(1);
        mapAbc.mapConfig.save(center);
        dialog.dismiss();
        mapAbc.onDestroyHook();
    }

}
