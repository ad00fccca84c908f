/*
 * Switches between text and voice input, with isBusy recording which mode is showing. From false,
 * a click swaps the sound button's background, hides the text field, shows the voice button and
 * sets isBusy; the next click undoes all of it.
 */
package com.kh.headgps.android.message;

import android.view.View;

import com.kh.headgps.android.R;

final class InputModeClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  InputModeClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    if (!activity.isBusy) {
        // In voice mode the sound button shows the text image, and the next click brings back
        // typing.
        activity.soundButton.setBackgroundResource(R.drawable.msg_text_selected_z);
        activity.isBusy = true;
        activity.messageInput.setVisibility(View.GONE);
        activity.voiceInputButton.setVisibility(View.VISIBLE);
      }
      else {
        activity.soundButton.setBackgroundResource(R.drawable.msg_sound_selected_z);
        activity.isBusy = false;
        activity.messageInput.setVisibility(View.VISIBLE);
        activity.voiceInputButton.setVisibility(View.GONE);
      }
  }
}
