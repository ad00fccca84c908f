/*
 * Handles a click on the Google Maps bubble's button by calling returnToMain on the screen that
 * owns the bubble.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class MyMapBubbleClickListener implements View.OnClickListener {

    final MyMapBubbleListener bubble;

    MyMapBubbleClickListener(MyMapBubbleListener bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void onClick(View v) {
        bubble.owner.returnToMain();
    }
}
