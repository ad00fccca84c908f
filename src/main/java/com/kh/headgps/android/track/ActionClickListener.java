/*
 * Click handler that, on any click, asks the owning TrackListFragment to go back through its
 * returnBack() method.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class ActionClickListener
  implements View.OnClickListener
{
  final TrackListFragment owner;

  ActionClickListener(TrackListFragment fragment)
  {
    this.owner = fragment;
  }

  public final void onClick(View v)
  {
    this.owner.returnBack();
  }
}
