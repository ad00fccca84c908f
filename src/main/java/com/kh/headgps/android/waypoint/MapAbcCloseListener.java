package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Runs the same backToResultMyMap action as the bubble button.
 */
final class MapAbcCloseListener implements View.OnClickListener {

    final WayPointResultMapAbc owner;

    MapAbcCloseListener(WayPointResultMapAbc owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        WayPointResultMapAbc.backToResultMyMap(owner);
    }

}
