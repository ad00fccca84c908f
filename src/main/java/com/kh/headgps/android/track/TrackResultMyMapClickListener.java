/*
 * Click handler that passes the click to TrackResultMyMap.returnToMain for the map it was built
 * with.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackResultMyMapClickListener
  implements View.OnClickListener
{
  final TrackResultMyMap map;

  TrackResultMyMapClickListener(TrackResultMyMap map)
  {
    this.map = map;
  }

  public final void onClick(View v) {
    TrackResultMyMap.returnToMain(this.map);
  }
}
