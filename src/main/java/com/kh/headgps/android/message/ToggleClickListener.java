/*
 * Click handler that toggles the user panel, using map.isUpdating as the shown flag: it shows the
 * panel and sets the flag when clear, and hides the panel and clears the flag when set.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class ToggleClickListener
        implements android.view.View.OnClickListener {

    final MessageOpenStreetMap map;

    ToggleClickListener(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void onClick(View view) {
        if (!map.isUpdating) {
            map.showUserPanel();
            map.isUpdating = true;
        } else {
            map.hideUserPanel();
            map.isUpdating = false;
        }
    }
}
