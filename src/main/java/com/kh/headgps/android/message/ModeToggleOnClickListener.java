package com.kh.headgps.android.message;

import android.view.View;

final class ModeToggleOnClickListener implements View.OnClickListener {
	ModeToggleOnClickListener(final MessageGaoMap gaoMap) {
		this.gaoMap = gaoMap;

	}

	@Override
	public final void onClick(final View v) {
		if (!this.gaoMap.loaded) {
			this.gaoMap.reloadUserList();
			this.gaoMap.loaded = true;
		} else {
			this.gaoMap.clearUserList();
			this.gaoMap.loaded = false;
		}
	}

	final MessageGaoMap gaoMap;
}
