package com.kh.headgps.android.waypoint;

import android.view.View;

/**
 * Search button handler. The work stays in WayPointResultFragment, reached through backToList.
 */
final class SearchAddressClickListener implements View.OnClickListener {

    final WayPointResultFragment owner;

    SearchAddressClickListener(final WayPointResultFragment wayPointResultFragment) {
        owner = wayPointResultFragment;
    }

    @Override
    public final void onClick(final View v) {

        WayPointResultFragment.backToList(owner);
    }
}
