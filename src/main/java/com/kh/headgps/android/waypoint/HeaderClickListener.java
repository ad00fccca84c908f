/*
 * Handles the left header button of the waypoint main page. When the fragment's userName is null
 * or empty it opens SecondFragment; otherwise the click does nothing.
 */
package com.kh.headgps.android.waypoint;

import android.text.TextUtils;
import android.view.View;

import com.kh.headgps.android.SecondFragment;
import com.kh.headgps.android.export.PageNavigator;

final class HeaderClickListener implements View.OnClickListener {				//WayPointMainFragment

	HeaderClickListener(WayPointMainFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public final void onClick(View v) {
		if (TextUtils.isEmpty(fragment.userName)) {
			PageNavigator.addFragment(fragment.getActivity(), new SecondFragment(), false);
		}
	}

	final WayPointMainFragment fragment;
}
