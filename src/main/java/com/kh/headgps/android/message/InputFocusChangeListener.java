/*
 * Swaps the input bar's buttons on focus changes. While the message field has focus, only the send
 * button shows; otherwise send hides and the photo and picture buttons return.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class InputFocusChangeListener implements View.OnFocusChangeListener
{
  final MessageActivity activity;
  
  InputFocusChangeListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    // The check reads messageInput's own focus rather than the hasFocus argument, so the result
    // follows the message field whichever view fires the event.
    if (activity.messageInput.hasFocus()) {
      activity.sendButton.setVisibility(View.VISIBLE);
      activity.photoButton.setVisibility(View.GONE);
      activity.pictureButton.setVisibility(View.GONE);
    }
    else {
      activity.sendButton.setVisibility(View.GONE);
      activity.photoButton.setVisibility(View.VISIBLE);
      activity.pictureButton.setVisibility(View.VISIBLE);
    }
  }
}
