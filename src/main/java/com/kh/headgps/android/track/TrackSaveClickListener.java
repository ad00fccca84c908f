/*
 * On each click, calls fetchInput and then save on the detail fragment, always in that order.
 */
package com.kh.headgps.android.track;

import android.view.View;

/**
 * 保存按钮点击事件
 */
final class TrackSaveClickListener implements View.OnClickListener {
final TrackDetailFragment activity;

TrackSaveClickListener(TrackDetailFragment activity) {
this.activity = activity;
}

@Override
public final void onClick(View v) {
this.activity.fetchInput();
this.activity.save();
}
}
