/*
 * Click handler that forwards every click to showMapModeDialog on its owning MapAbc, ignoring the
 * clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class ActionThreeClickListener implements View.OnClickListener {
	final MapAbc owner;

	ActionThreeClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.showMapModeDialog();
	}
}
