/*
 * Switches the chat screen to another channel. A click starts a fresh MessageActivity with the
 * chosen channel's id in the "channelid" extra, then finishes the current activity.
 */
package com.kh.headgps.android.message;

import android.content.Intent;
import android.view.View;

import com.kh.headgps.android.channel.ChannelRecord;

final class ChannelOpenClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  private final ChannelRecord channel;
  
  ChannelOpenClickListener(MessageActivity activity, ChannelRecord channel) {
    super();
    this.activity = activity;
    this.channel = channel;
  }
  
  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity.self, MessageActivity.class);
    intent.putExtra("channelid", channel.getId());
    activity.startActivity(intent);
    // Finishing after the start replaces the current chat screen with the new one, so switching
    // channels does not pile up activities.
    activity.finish();
  }
}
