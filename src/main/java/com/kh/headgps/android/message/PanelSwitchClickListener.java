/*
 * Toggles the menu. When the header is expanded (loaded), it first calls resetHeader and clears
 * loaded, so opening or closing the menu also collapses the header.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class PanelSwitchClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  PanelSwitchClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    if (!activity.loaded) {
      MessageActivity.toggleMenu(activity);
    }
    else {
      MessageActivity.resetHeader(activity);
      activity.loaded = false;
      MessageActivity.toggleMenu(activity);
    }
  }
}
