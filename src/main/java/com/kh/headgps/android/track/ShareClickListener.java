/*
 * Passes each click to the static TrackDetailFragment.shareTrack, handing over the fragment given
 * at construction. The listener keeps no other state.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * Shares the selected track.
 */
final class ShareClickListener implements View.OnClickListener {
    final TrackDetailFragment host;

    ShareClickListener(TrackDetailFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        TrackDetailFragment.shareTrack(host);
    }
}
