/*
 * Same toggle as the button variant: while loaded is false a click runs searchChannels and sets
 * the flag, otherwise it calls resetHeader and clears the flag.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class ExpandToggleClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  ExpandToggleClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    if (!activity.loaded) {
      MessageActivity.searchChannels(activity);
      activity.loaded = true;
    }
    else {
      MessageActivity.resetHeader(activity);
      activity.loaded = false;
    }
  }
}
