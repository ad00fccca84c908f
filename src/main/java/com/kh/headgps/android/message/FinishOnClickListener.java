package com.kh.headgps.android.message;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
	FinishOnClickListener(final MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.self.finish();
	}

	final MessageActivity activity;
}
