/*
 * Click handler that opens a my-location map screen through PageNavigator.startMapActivity,
 * choosing which activity classes to pass based on MapUtil.hasNoMaps.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;

final class CurrentLocationClickListener implements View.OnClickListener {

    final WayPointNewFragment owner;

    CurrentLocationClickListener(final WayPointNewFragment wayPointNewFragment) {
        owner = wayPointNewFragment;
    }

    @Override
    public final void onClick(final View v) {

        // When hasNoMaps returns true, WayPointMapMyLocation is passed first; otherwise
        // WayPointMapAbcMyLocation fills both of the first two class slots.
        if (MapUtil.hasNoMaps(owner.getActivity())) {
            PageNavigator.startMapActivity(owner.getActivity(), null, WayPointMapMyLocation.class, WayPointMapAbcMyLocation.class,
                    WayPointOpenStreetMapMyLocation.class, true);
        } else {
            PageNavigator.startMapActivity(owner.getActivity(), null, WayPointMapAbcMyLocation.class, WayPointMapAbcMyLocation.class,
                    WayPointOpenStreetMapMyLocation.class, true);
        }
    }
}
