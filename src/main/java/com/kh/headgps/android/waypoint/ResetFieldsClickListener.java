package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Reset handler. The work stays in WayPointResultFragment, reached through pickPhoto.
 */
final class ResetFieldsClickListener implements View.OnClickListener {

    final WayPointResultFragment owner;

    ResetFieldsClickListener(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void onClick(final View v) {

        WayPointResultFragment.pickPhoto(owner);
    }
}
