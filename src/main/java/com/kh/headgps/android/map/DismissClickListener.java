/*
 * Click handler that only dismisses the MapTypeDialog passed at construction and leaves the map
 * settings unchanged.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;

final class DismissClickListener implements View.OnClickListener {
	private final MapTypeDialog dialog;
	final MapAbc owner;

	DismissClickListener(MapAbc owner, MapTypeDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		this.dialog.dismiss();
	}
}
