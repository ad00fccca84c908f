/*
 * Click handler that forwards every click to toggleNoShowUser on its owning MapAbc, ignoring the
 * clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class ActionFiveClickListener implements View.OnClickListener {
	final MapAbc owner;

	ActionFiveClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.toggleNoShowUser();
	}
}
