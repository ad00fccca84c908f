/*
 * Closes the TrackNewStatistice activity given at construction by calling its finish() on every
 * click. No other state is kept.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * Closes the statistics screen.
 */
final class FinishClickListener implements View.OnClickListener {
    final TrackNewStatistice statistics;

    FinishClickListener(TrackNewStatistice statistics) {
        this.statistics = statistics;
    }

    @Override
    public final void onClick(View view) {
        statistics.finish();
    }
}
