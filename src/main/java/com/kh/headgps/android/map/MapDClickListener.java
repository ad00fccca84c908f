/*
 * Delegates each click on its view to OpenStreetMap.onDialogToggle, keeping no state beyond that
 * reference.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapDClickListener implements View.OnClickListener {

    final OpenStreetMap map;

    MapDClickListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View v) {
         map.onDialogToggle();
     }

}
