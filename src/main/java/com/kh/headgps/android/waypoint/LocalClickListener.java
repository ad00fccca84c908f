/*
 * Opens the local waypoint list from the main page with returnType set to WayPointMain, so that
 * list's Return button (BackClickListener) navigates back to the main page.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;

final class LocalClickListener implements View.OnClickListener {

	LocalClickListener(WayPointMainFragment owner) {
		super();
		fragment = owner;
	}

	@Override
	public final void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("returnType", "WayPointMain");
		PageNavigator.addFragment(fragment.getActivity(), new WayPointLocalFragment(), bundle, false);
	}

	final WayPointMainFragment fragment;
}
