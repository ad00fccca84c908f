package com.kh.headgps.android.message;

import android.view.View;

final class TrafficToggleOnClickListener implements View.OnClickListener {
	TrafficToggleOnClickListener(final MessageGaoMap gaoMap) {
		this.gaoMap = gaoMap;
	}

	@Override
	public final void onClick(final View v) {
		if (!this.gaoMap.loaded) {
			this.gaoMap.toggleDialogLayout();
		} else {
			this.gaoMap.clearUserList();
			this.gaoMap.loaded = false;
			this.gaoMap.toggleDialogLayout();
		}
	}

	final MessageGaoMap gaoMap;
}
