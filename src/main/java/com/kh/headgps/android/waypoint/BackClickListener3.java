/*
 * Back button for SharedWayPointFragment, which pops the activity's fragment back stack by one
 * entry.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class BackClickListener3 implements View.OnClickListener {
	final SharedWayPointFragment owner;

	BackClickListener3(SharedWayPointFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.getActivity().getSupportFragmentManager().popBackStack();
	}
}
