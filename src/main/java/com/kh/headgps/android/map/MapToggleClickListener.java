package com.kh.headgps.android.map;

import android.view.View;

/**
 * 切换面板的显示和隐藏
 */
final class MapToggleClickListener implements View.OnClickListener {

	final MapAbc owner;

	MapToggleClickListener(MapAbc owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View paramView) {
		// Flip the flag first, so updateRightPanel afterwards sees the new expanded state.
		if (this.owner.rightPanelExpanded) {
			this.owner.rightPanelExpanded = false;
		} else {
			this.owner.rightPanelExpanded = true;
		}
		MapAbc.updateRightPanel(this.owner);
	}
}
