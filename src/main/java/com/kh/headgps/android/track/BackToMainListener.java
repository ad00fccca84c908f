/*
 * Handles a dialog button by optionally asking the track screen to stop recording, then opening
 * FragmentMain from the track's activity with an "index" extra of "Bottom_Jump".
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.kh.headgps.android.FragmentMain;

final class BackToMainListener implements DialogInterface.OnClickListener {
	final TrackNew track;
	private final boolean resetTrack;

	BackToMainListener(TrackNew track, boolean resetTrack) {
		this.track = track;
		this.resetTrack = resetTrack;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// The which argument is ignored, so any button gets this behavior; only the flag given to
		// the constructor decides whether the stop request is sent first.
		if (this.resetTrack) {
			this.track.sendStopRequest();
		}
		Intent intent = new Intent(this.track.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "Bottom_Jump");
		intent.putExtras(bundle);
		this.track.activity.startActivity(intent);
	}

}
