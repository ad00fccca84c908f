/*
 * Menu action: closes the menu through toggleMenu, then shows the channel's online users through
 * showOnlineUsers.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class RefreshAndSyncClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  RefreshAndSyncClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    MessageActivity.toggleMenu(activity);
    MessageActivity.showOnlineUsers(activity);
  }
}
