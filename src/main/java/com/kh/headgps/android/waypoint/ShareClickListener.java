/*
 * Opens the shared waypoints page from the main page only when AppUtils.checkLoginOrPrompt returns
 * true. On false nothing more happens here, and any prompt is left to that helper.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;

final class ShareClickListener implements View.OnClickListener {          //WayPointMainFragment

	ShareClickListener(WayPointMainFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtils.checkLoginOrPrompt(fragment.getActivity())) {
			PageNavigator.addFragment(fragment.getActivity(), new SharedWayPointFragment(), true);
		}
	}

	final WayPointMainFragment fragment;
}
