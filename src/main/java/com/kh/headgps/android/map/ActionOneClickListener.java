/*
 * Click handler that forwards every click to onHideDialogRequest on its owning MapAbc, ignoring
 * the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class ActionOneClickListener implements View.OnClickListener {
	final MapAbc owner;

	ActionOneClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.onHideDialogRequest();
	}
}
