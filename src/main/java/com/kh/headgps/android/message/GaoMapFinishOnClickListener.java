package com.kh.headgps.android.message;

import android.view.View;

final class GaoMapFinishOnClickListener implements View.OnClickListener {
	GaoMapFinishOnClickListener(final MessageGaoMap MessageMap) {
		this.gaoMap = MessageMap;

	}

	@Override
	public final void onClick(final View v) {
		this.gaoMap.self.finish();
	}

	final MessageGaoMap gaoMap;
}
