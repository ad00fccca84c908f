/*
 * Handles the Google satellite choice in OpenStreetMap's map-type dialog: it clears the prior
 * selection, marks and saves that entry, closes the dialog, then calls onResumeHook.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.geo.MapCenter;

final class MapTypeGoogleSatelliteListener implements View.OnClickListener {

    final OpenStreetMap map;
    private final MapTypeDialog dialog;

    MapTypeGoogleSatelliteListener(OpenStreetMap pro, MapTypeDialog sd) {
        map = pro;
        dialog = sd;
    }

    @Override
    public final void onClick(View v) {
        map.config.clearSelection();
        // The pair must exist in config, because the result is used without a null check.
        final MapCenter center = map.config.findMapType("googleMap","satellite");
        center.setSelected(1);
        map.config.save(center);
        dialog.dismiss();
        map.onResumeHook();
    }

}
