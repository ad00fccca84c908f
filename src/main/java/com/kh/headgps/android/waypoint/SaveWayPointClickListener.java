package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Save button handler. The work stays in WayPointResultFragment, reached through chooseType.
 */
final class SaveWayPointClickListener implements View.OnClickListener {

    final WayPointResultFragment owner;

    SaveWayPointClickListener(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void onClick(final View v) {

        WayPointResultFragment.chooseType(owner);
    }
}
