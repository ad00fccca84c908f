/*
 * Only toggles the menu, opening or closing it on each click.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
  final MessageActivity activity;
  
  RefreshClickListener(MessageActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    MessageActivity.toggleMenu(activity);
  }
}
