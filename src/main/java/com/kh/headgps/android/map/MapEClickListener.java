/*
 * Delegates each click on its view to OpenStreetMap.onDialogDismiss, keeping no state beyond that
 * reference.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapEClickListener implements View.OnClickListener {

    final OpenStreetMap map;

    MapEClickListener(OpenStreetMap provider) {
        map = provider;
    }

    @Override
    public final void onClick(View v) {
        map.onDialogDismiss();
    }

}
