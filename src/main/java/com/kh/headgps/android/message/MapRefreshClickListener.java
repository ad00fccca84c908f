/*
 * Toggles the zong layout on each click. If pendingRefresh is set, it first closes the panel and
 * clears the flag, so the panel is not left open across the switch.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class MapRefreshClickListener implements View.OnClickListener {

    final MessageMap map;

    MapRefreshClickListener(MessageMap map) {
        this.map = map;
    }

    public final void onClick(View paramView) {

        if (!this.map.pendingRefresh) {
            this.map.toggleZongLayout();
        } else {
            this.map.closePanel();
            this.map.pendingRefresh = false;
            this.map.toggleZongLayout();
        }
    }
}
