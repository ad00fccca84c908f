package com.kh.headgps.android.track;

import android.view.View;

/**
 * Opens the options menu.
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
