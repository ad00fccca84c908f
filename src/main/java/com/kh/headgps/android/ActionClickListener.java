/*
 * Forwards every click on the view it is attached to into the holding SecondFragment's
 * onActionClick.
 */
package com.kh.headgps.android;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final SecondFragment holder;

	ActionClickListener(SecondFragment holder) {
		this.holder = holder;
	}

	@Override
    public final void onClick(View view) {
		holder.onActionClick();
	}
}
