/*
 * Opens SearchFragment from the waypoint main page with two string arguments, waypoint set to "1"
 * and track set to "0", stored as strings rather than booleans or ints.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.search.SearchFragment;
import com.kh.headgps.android.export.PageNavigator;

final class SearchClickListener implements View.OnClickListener {               //WayPointMainFragment

	SearchClickListener(WayPointMainFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public final void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("waypoint", "1");
		bundle.putString("track", "0");
		PageNavigator.addFragment(fragment.getActivity(), new SearchFragment(), bundle, true);
	}

	final WayPointMainFragment fragment;
}
