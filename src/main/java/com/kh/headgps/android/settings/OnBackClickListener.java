/*
 * Handles the top bar's left button by popping the activity's support fragment back stack, which
 * returns from this screen.
 */
package com.kh.headgps.android.settings;

import android.view.View;

final class OnBackClickListener implements
		android.view.View.OnClickListener {

	OnBackClickListener(OfflineMapFragment offlinemapfragment) {
		owner = offlinemapfragment;
	}

	@Override
	public final void onClick(View view) {
		owner.getActivity().getSupportFragmentManager().popBackStack();
	}

	final OfflineMapFragment owner;
}
