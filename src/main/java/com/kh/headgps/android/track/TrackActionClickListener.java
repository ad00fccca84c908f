/*
 * Forwards each click to TrackNewOpenStreetMap.showStatistics with the map activity given at
 * construction. The listener keeps no other state.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * Track action button click listener.
 */
final class TrackActionClickListener implements View.OnClickListener {
    final TrackNewOpenStreetMap map;

    TrackActionClickListener(TrackNewOpenStreetMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(View view) {
        TrackNewOpenStreetMap.showStatistics(map);
    }
}
