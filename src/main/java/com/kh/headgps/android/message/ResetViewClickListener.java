/*
 * Menu action: closes the menu, then calls confirmDeleteMessages, which asks before the channel's
 * messages are deleted.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class ResetViewClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  ResetViewClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    MessageActivity.toggleMenu(activity);
    MessageActivity.confirmDeleteMessages(activity);
  }
}
