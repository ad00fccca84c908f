/*
 * Copies the waypoint check box's state into SearchFragment.waypointChecked, which the search and
 * current-location listeners read to choose queryType when clicked.
 */
package com.kh.headgps.android.search;

import android.widget.CompoundButton;

final class WaypointCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SearchFragment fragment;

	WaypointCheckListener(SearchFragment searchFragment) {
		fragment = searchFragment;
	}

	public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton,
			boolean paramAnonymousBoolean) {

		if (paramAnonymousBoolean) {
			fragment.waypointChecked = true;
		} else {
			fragment.waypointChecked = false;
		}
	}
}
