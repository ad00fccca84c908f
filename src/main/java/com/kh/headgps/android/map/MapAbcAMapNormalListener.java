/*
 * Handles the aMap normal choice in MapAbc's map-type dialog: it clears the prior selection, marks
 * and saves that entry, closes the dialog, then calls onShowHook.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.geo.MapCenter;

final class MapAbcAMapNormalListener implements View.OnClickListener {

    final MapAbc mapAbc;
    private final MapTypeDialog dialog;

    MapAbcAMapNormalListener(MapAbc pro, MapTypeDialog sd) {
        mapAbc = pro;
        dialog = sd;
    }

    @Override
    public final void onClick(View v) {
        mapAbc.mapConfig.clearSelection();
        // The pair must exist in mapConfig, because the result is used without a null check.
        final MapCenter center = mapAbc.mapConfig.findMapType("aMap","normal");
        center.setSelected(1);
        mapAbc.mapConfig.save(center);
        dialog.dismiss();
        mapAbc.onShowHook();
    }

}
