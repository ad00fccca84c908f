/*
 * Click handler that calls the static MapAbc.onInitHook, using neither the clicked view nor the
 * stored MapAbc.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MapAbcQListener
  implements View.OnClickListener
{
  final MapAbc map;

  MapAbcQListener(MapAbc paramMapAbc)
  {
    this.map = paramMapAbc;
  }

  public final void onClick(View paramView)
  {
    MapAbc.onInitHook();
  }
}
