/*
 * Dialog button callback that leaves the track screen for FragmentMain, first asking the screen to
 * stop recording when it was built with stop set to true.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kh.headgps.android.FragmentMain;

final class ExitDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	ExitDialogClickListener(TrackNewOpenStreetMap trackNewOpenStreetMap,
			boolean stop) {
		map = trackNewOpenStreetMap;
		stopFirst = stop;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		if (stopFirst)
			map.sendStopRequest();
		Intent intent = new Intent(map.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		// The started activity receives the extra "index" set to "Bottom_Jump". When stopFirst is
		// set, the stop request goes out before the activity starts.
		bundle.putString("index", "Bottom_Jump");
		intent.putExtras(bundle);
		map.activity.startActivity(intent);
	}

	final TrackNewOpenStreetMap map;
	private final boolean stopFirst;
}
