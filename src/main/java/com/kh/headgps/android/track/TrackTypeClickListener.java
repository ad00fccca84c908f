package com.kh.headgps.android.track;

import android.view.View;

final class TrackTypeClickListener implements View.OnClickListener {
    final TrackDetailFragment owner;

    TrackTypeClickListener(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        TrackDetailFragment.chooseType(owner);
    }
}
