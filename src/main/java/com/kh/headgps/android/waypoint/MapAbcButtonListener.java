package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Click handler bound to one AMap way point screen. It runs that screen's backToResult.
 */
final class MapAbcButtonListener implements View.OnClickListener {

    final WayPointResultMapAbc owner;

    MapAbcButtonListener(WayPointResultMapAbc owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        WayPointResultMapAbc.backToResult(owner);
    }


}
