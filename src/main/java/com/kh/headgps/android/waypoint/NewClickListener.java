/*
 * Opens WayPointNewFragment from the main page with no arguments, passing true as PageNavigator's
 * final flag, as the search, setting and share buttons also do.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class NewClickListener implements View.OnClickListener {					//WayPointMainFragment

	NewClickListener(WayPointMainFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public final void onClick(View v) {
		PageNavigator.addFragment(fragment.getActivity(), new WayPointNewFragment(), true);
	}

	final WayPointMainFragment fragment;
}
