/*
 * Forwards every click on its view to confirmDelete on the detail fragment given at construction.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackDeleteClickListener implements View.OnClickListener {
final TrackDetailFragment activity;

TrackDeleteClickListener(TrackDetailFragment activity) {
this.activity = activity;
}

@Override
public final void onClick(View v) {
this.activity.confirmDelete();
}
}
