package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Click handler bound to one Google Maps way point screen. It runs that screen's goBack.
 */
final class MyMapButtonListener implements View.OnClickListener {

    final WayPointResultMyMap owner;

    MyMapButtonListener(WayPointResultMyMap owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.goBack();
    }


}
