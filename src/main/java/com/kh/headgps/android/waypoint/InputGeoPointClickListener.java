/*
 * Click handler that adds a GeoInputFragment to the owner's activity through PageNavigator,
 * passing false.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class InputGeoPointClickListener implements View.OnClickListener {

    final WayPointNewFragment owner;

    InputGeoPointClickListener(final WayPointNewFragment wayPointNewFragment) {
        owner = wayPointNewFragment;
    }

    @Override
    public final void onClick(final View v) {

        PageNavigator.addFragment(owner.getActivity(), new GeoInputFragment(), false);
    }
}
