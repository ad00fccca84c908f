package com.kh.headgps.android.track;

import android.view.View;

/**
 * The title bar's Return button: back to the track list, offering to save changes first.
 */
final class OptionsClickListener implements View.OnClickListener {
    final TrackDetailFragment host;

    OptionsClickListener(TrackDetailFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // The work is in the static showOptionsMenu. This listener holds only the fragment.
        TrackDetailFragment.showOptionsMenu(host);
    }
}
