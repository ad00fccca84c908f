/*
 * Click handler that forwards every click to onMapReadyHook on its owning MapAbc, ignoring the
 * clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class ActionTwoClickListener implements View.OnClickListener {
	final MapAbc owner;

	ActionTwoClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.onMapReadyHook();
	}
}
