/*
 * Handles the search page's back button: it picks which page to open from the flags and returnType
 * that SearchFragment read from its arguments, then adds that page through PageNavigator.
 */
package com.kh.headgps.android.search;

import android.view.View;

import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.SecondFragment;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.track.TrackMainFragment;
import com.kh.headgps.android.waypoint.WayPointMainFragment;

/*
 * 根据搜索类型和来源页面返回上一页
 */
final class BackClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	BackClickListener(SearchFragment searchFragment) {
		fragment = searchFragment;
	}

	@Override
	public void onClick(View paramAnonymousView) {
		// Exactly one of waypointFlag and trackFlag being "1" chooses the waypoint or track main
		// page; with the defaults "1" and "1" the choice falls through to returnType.
		if ((this.fragment.waypointFlag.equals("1"))
				&& (this.fragment.trackFlag.equals("0"))) {
			PageNavigator.addFragment(this.fragment.getActivity(),
					new WayPointMainFragment(), false);
		} else if ((this.fragment.waypointFlag.equals("0"))
				&& (this.fragment.trackFlag.equals("1"))) {
			PageNavigator.addFragment(this.fragment.getActivity(),
					new TrackMainFragment(), false);
		} else if (this.fragment.returnType != null) {
			if (this.fragment.returnType.equals("FirstFragment")) {
				PageNavigator.addFragment(this.fragment.getActivity(),
						new HeadGpsHomeFragment(), false);
			} else {
				// Matching is case-sensitive, so only "secondFragment" opens SecondFragment; any
				// other non-null returnType opens the home page, as a null one does.
				if (this.fragment.returnType.equals("secondFragment")) {
					PageNavigator.addFragment(this.fragment.getActivity(),
							new SecondFragment(), false);
					return;
				}
				PageNavigator.addFragment(this.fragment.getActivity(),
						new HeadGpsHomeFragment(), false);
			}
		} else {
			PageNavigator.addFragment(this.fragment.getActivity(),
					new HeadGpsHomeFragment(), false);
		}
	}
}
