/*
 * On click, saves the fragment's selected track type and then opens the track detail page for its
 * file.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackSettingStartClickListener implements View.OnClickListener {
	final TrackTypeFragment owner;

	TrackSettingStartClickListener(TrackTypeFragment trackTypeFragment) {
		owner = trackTypeFragment;
	}

	@Override
	public final void onClick(View view) {
		TrackTypeFragment.saveTypeAndOpenTrackDetail(owner);
	}
}
