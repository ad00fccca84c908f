/*
 * Click handler that forwards every click to toggleNoShow on its owning MapAbc, ignoring the
 * clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class ActionFourClickListener implements View.OnClickListener {
	final MapAbc owner;

	ActionFourClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.toggleNoShow();
	}
}
