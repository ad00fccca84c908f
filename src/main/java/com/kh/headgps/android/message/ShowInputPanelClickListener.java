/*
 * Shows the send button and hides the photo and picture buttons. InputFocusChangeListener sets the
 * same state when the message field gains focus.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class ShowInputPanelClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  ShowInputPanelClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.sendButton.setVisibility(View.VISIBLE);
    activity.photoButton.setVisibility(View.GONE);
    activity.pictureButton.setVisibility(View.GONE);
  }
}
