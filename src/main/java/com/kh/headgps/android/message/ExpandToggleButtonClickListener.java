package com.kh.headgps.android.message;

import android.view.View;

final class ExpandToggleButtonClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  ExpandToggleButtonClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    if (!activity.loaded) {
      activity.expand();
      activity.loaded = true;
    }
    else {
      activity.contract();
      activity.loaded = false;
    }
  }
}
