/*
 * Sends every click to TrackResultMapAbc.returnToMain for the screen given at construction,
 * ignoring the clicked view.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 返回页的事件
 */
final class TrackResultBackListener implements View.OnClickListener {
final TrackResultMapAbc activity;

TrackResultBackListener(TrackResultMapAbc activity) {
this.activity = activity;
}

@Override
public final void onClick(View v) {
TrackResultMapAbc.returnToMain(this.activity);
}
}
