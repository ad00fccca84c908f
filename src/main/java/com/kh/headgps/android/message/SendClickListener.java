/*
 * Click handler that calls toggleZongLayout. When isUpdating is set, it first hides the user panel
 * and clears the flag, so the panel is closed before the toggle.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

    final MessageOpenStreetMap map;

    SendClickListener(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void onClick(View view) {
        if (!map.isUpdating) {
            map.toggleZongLayout();
        } else {
            map.hideUserPanel();
            map.isUpdating = false;
            map.toggleZongLayout();
        }
    }
}
