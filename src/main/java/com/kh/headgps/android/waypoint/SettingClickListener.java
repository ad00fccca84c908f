/*
 * Opens WayPointSettingFragment from the waypoint main page, putting the boolean whetherValue as
 * true into its arguments bundle.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class SettingClickListener implements View.OnClickListener {			//WayPointMainFragment

	SettingClickListener(WayPointMainFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public final void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("whetherValue", true);
		PageNavigator.addFragment(fragment.getActivity(), new WayPointSettingFragment(), bundle, true);
	}

	final WayPointMainFragment fragment;
}
