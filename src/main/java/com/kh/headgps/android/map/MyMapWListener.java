/*
 * Click handler that calls showMapModeDialog on its MyMap, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapWListener
  implements View.OnClickListener
{
	  final MyMap map;

  MyMapWListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.showMapModeDialog();
  }
}
