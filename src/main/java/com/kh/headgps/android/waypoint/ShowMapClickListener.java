package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Show-map handler. The work stays in WayPointResultFragment, reached through showOnMap.
 */
final class ShowMapClickListener implements View.OnClickListener {

    final WayPointResultFragment owner;

    ShowMapClickListener(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void onClick(final View v) {

        WayPointResultFragment.showOnMap(owner);
    }
}
