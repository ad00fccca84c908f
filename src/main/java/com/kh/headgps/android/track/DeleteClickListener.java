/*
 * Passes each click on its view to the static TrackDetailFragment.deleteTrack, handing over the
 * fragment given at construction. The listener keeps no other state.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * Deletes the selected track.
 */
final class DeleteClickListener implements View.OnClickListener {
    final TrackDetailFragment host;

    DeleteClickListener(TrackDetailFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        TrackDetailFragment.deleteTrack(host);
    }
}
