/*
 * Closes the given MapTypeDialog on click and leaves the map configuration and the held
 * OpenStreetMap untouched, so no map type change is saved.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;

final class MapTypeDialogDismissListener implements View.OnClickListener {

    final OpenStreetMap map;
    private final MapTypeDialog dialog;

    MapTypeDialogDismissListener(OpenStreetMap pro, MapTypeDialog sd) {
        map = pro;
        dialog = sd;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
