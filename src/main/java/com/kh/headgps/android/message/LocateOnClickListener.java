package com.kh.headgps.android.message;

import android.view.View;

import com.kh.headgps.android.export.GpsUtil;

final class LocateOnClickListener implements View.OnClickListener {
	LocateOnClickListener(final MessageGaoMap gaoMap) {
		this.gaoMap = gaoMap;
	}

	@Override
	public final void onClick(final View v) {
		this.gaoMap.loggedIn = GpsUtil.isGpsEnabled(this.gaoMap.self);
		if (this.gaoMap.loggedIn) {
			if (!this.gaoMap.isRefreshing) {
				this.gaoMap.requestOnlineUsers();
			}
		} else {
			this.gaoMap.showGpsDialog();
		}
	}

	final MessageGaoMap gaoMap;
}
