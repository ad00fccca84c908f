/*
 * Click handler, attached to the top bar's left button, that adds a WayPointMainFragment to the
 * owner's activity through PageNavigator.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class OpenAddressInputListener implements View.OnClickListener {

    final WayPointNewFragment owner;

    OpenAddressInputListener(final WayPointNewFragment wayPointNewFragment) {
        owner = wayPointNewFragment;
    }

    @Override
    public final void onClick(final View v) {

        PageNavigator.addFragment(owner.getActivity(), new WayPointMainFragment(), false);
    }
}
