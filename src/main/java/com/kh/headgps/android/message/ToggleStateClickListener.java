/*
 * Click handler with the same logic as ToggleClickListener: isUpdating decides whether the user
 * panel is shown or hidden, and the flag is flipped to match.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class ToggleStateClickListener
        implements
        android.view.View.OnClickListener {

    final MessageOpenStreetMap map;

    ToggleStateClickListener(MessageOpenStreetMap messageOpenStreetMap) {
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
