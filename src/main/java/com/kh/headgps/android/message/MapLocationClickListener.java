/*
 * Toggles the map's panel on each click: it opens the panel when pendingRefresh is false and
 * closes it otherwise. It flips the flag so it tracks the panel state.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class MapLocationClickListener implements View.OnClickListener {

    final MessageMap map;

    MapLocationClickListener(MessageMap map) {
        this.map = map;
    }

    public final void onClick(View paramView) {

        if (!this.map.pendingRefresh) {
            this.map.openPanel();
            this.map.pendingRefresh = true;
        } else {
            this.map.closePanel();
            this.map.pendingRefresh = false;
        }
    }
}
