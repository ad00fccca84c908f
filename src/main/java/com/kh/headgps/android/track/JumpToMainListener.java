/*
 * Dialog button handler that can reset the recording state and then opens FragmentMain with the
 * extra index set to Bottom_Jump.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kh.headgps.android.FragmentMain;

/**
 * →TOP
 */
final class JumpToMainListener implements DialogInterface.OnClickListener {
	final TrackNewMapAbc activity;
	private final boolean finishOnClick;
	
	JumpToMainListener(TrackNewMapAbc activity, boolean finishOnClick) {
		this.activity = activity;
		this.finishOnClick = finishOnClick;
	}
	@Override public final void onClick(DialogInterface dialog, int which) {
		// finishOnClick decides whether the recording state is cleared before leaving; when it is
		// false, that state survives the jump.
		if (finishOnClick) {
			activity.resetRecordState();
		}
		final Intent intent = new Intent(activity.activity, FragmentMain.class);
		final Bundle bundle = new Bundle();
		bundle.putString("index", "Bottom_Jump");
		intent.putExtras(bundle);
		activity.activity.startActivity(intent);
	}
}
