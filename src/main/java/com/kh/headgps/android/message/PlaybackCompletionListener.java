/*
 * MediaPlayer completion callback that holds a MessageActivity reference. Its onCompletion body is
 * empty, so finished playback changes no state.
 */
package com.kh.headgps.android.message;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
  final MessageActivity activity;
  
  PlaybackCompletionListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onCompletion(MediaPlayer mp) {
  }
}
