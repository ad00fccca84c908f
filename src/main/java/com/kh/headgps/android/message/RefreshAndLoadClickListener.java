/*
 * Menu action: closes the menu through toggleMenu, then opens the map for this activity through
 * openMap.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class RefreshAndLoadClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  RefreshAndLoadClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    MessageActivity.toggleMenu(activity);
    MessageActivity.openMap(activity);
  }
}
