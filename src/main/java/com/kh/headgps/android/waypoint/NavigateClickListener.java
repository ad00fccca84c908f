/*
 * Left header button on AddressInputFragment, which opens a new WayPointNewFragment through
 * PageNavigator.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class NavigateClickListener implements View.OnClickListener {
	final AddressInputFragment owner;

	NavigateClickListener(AddressInputFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		PageNavigator.addFragment(this.owner.getActivity(),
				new WayPointNewFragment(), false);
	}
}
