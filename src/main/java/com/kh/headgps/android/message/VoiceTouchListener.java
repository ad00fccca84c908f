/*
 * Push-to-talk on the voice button: touching down starts recording, and lifting stops recording
 * and sends the voice clip.
 */
package com.kh.headgps.android.message;

import android.view.MotionEvent;
import android.view.View;

final class VoiceTouchListener implements View.OnTouchListener
{
  final MessageActivity activity;
  
  VoiceTouchListener(MessageActivity activity1) {
    super();
    activity = activity1;
  }
  
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Action 1 is MotionEvent.ACTION_UP, and action 0 below is ACTION_DOWN.
    if (event.getAction() == 1) {
      activity.voicePlayer.stopRecording();
      activity.voicePlayer.sendVoice();
    }
    if (event.getAction() == 0) {
      activity.voicePlayer.startRecording();
    }
    // Returning false leaves the touch for the view's own handling.
    return false;
  }
}
