/*
 * On click, opens the track detail page for the fragment's file without saving the chosen track
 * type.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackSettingNextClickListener implements View.OnClickListener {
	final TrackTypeFragment owner;

	TrackSettingNextClickListener(TrackTypeFragment trackTypeFragment) {
		owner = trackTypeFragment;
	}

	@Override
	public final void onClick(View view) {
		TrackTypeFragment.openTrackDetail(owner);
	}
}
