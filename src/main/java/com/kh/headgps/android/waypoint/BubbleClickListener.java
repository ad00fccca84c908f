/*
 * Handles a click on the AMap bubble's button by passing the screen that owns the bubble to
 * WayPointResultMapAbc.backToResultMyMap.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class BubbleClickListener implements View.OnClickListener {

    final MapAbcBubbleListener bubble;

    BubbleClickListener(MapAbcBubbleListener bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void onClick(View view) {
        WayPointResultMapAbc.backToResultMyMap(bubble.owner);
    }

}
