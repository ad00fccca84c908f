/*
 * Click handler that opens a map-select screen through PageNavigator.startMapActivity, with class
 * choice depending on MapUtil.hasNoMaps.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;

final class MapSelectClickListener implements View.OnClickListener {

    final WayPointNewFragment owner;

    MapSelectClickListener(final WayPointNewFragment wayPointNewFragment) {
        owner = wayPointNewFragment;
    }

    @Override
    public final void onClick(final View v) {

        // When hasNoMaps returns true, WayPointMapSelect is passed first; otherwise
        // WayPointMapAbcSelect fills both of the first two class slots.
        if (MapUtil.hasNoMaps(owner.getActivity())) {
            PageNavigator.startMapActivity(owner.getActivity(), null, WayPointMapSelect.class, WayPointMapAbcSelect.class,
                    WayPointOpenStreetMapSelect.class, true);
        } else {
            PageNavigator.startMapActivity(owner.getActivity(), null, WayPointMapAbcSelect.class, WayPointMapAbcSelect.class,
                    WayPointOpenStreetMapSelect.class, true);
        }
    }
}
