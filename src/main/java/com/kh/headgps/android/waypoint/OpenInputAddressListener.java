/*
 * Click handler, attached to the input-address button, that adds an AddressInputFragment to the
 * owner's activity through PageNavigator.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class OpenInputAddressListener implements View.OnClickListener {

    final WayPointNewFragment owner;

    OpenInputAddressListener(final WayPointNewFragment wayPointNewFragment) {
        owner = wayPointNewFragment;
    }

    @Override
    public final void onClick(final View v) {

        PageNavigator.addFragment(owner.getActivity(), new AddressInputFragment(), false);
    }
}
