package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Refresh handler. The work stays in WayPointResultFragment, reached through takePhoto.
 */
final class RefreshLocationClickListener implements View.OnClickListener {

    final WayPointResultFragment owner;

    RefreshLocationClickListener(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void onClick(final View v) {

        WayPointResultFragment.takePhoto(owner);
    }
}
