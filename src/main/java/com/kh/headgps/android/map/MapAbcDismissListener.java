/*
 * Closes MapAbc's popupWindow when the attached view is clicked, and changes nothing else in
 * MapAbc.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcDismissListener implements View.OnClickListener {

    final MapAbc mapAbc;

    MapAbcDismissListener(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void onClick(View v) {
        mapAbc.popupWindow.dismiss();
    }

}
