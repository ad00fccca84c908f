package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Runs the same returnToMain action as the bubble button.
 */
final class MyMapCloseListener implements View.OnClickListener {

    final WayPointResultMyMap owner;

    MyMapCloseListener(WayPointResultMyMap owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.returnToMain();
    }
}
