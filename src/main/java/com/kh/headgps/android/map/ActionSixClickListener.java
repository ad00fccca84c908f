/*
 * Click handler that forwards every click to onResumeHook on its owning MapAbc, ignoring the
 * clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class ActionSixClickListener implements View.OnClickListener {
	final MapAbc owner;

	ActionSixClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.onResumeHook();
	}
}
