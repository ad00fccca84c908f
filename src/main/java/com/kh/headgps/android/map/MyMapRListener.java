/*
 * Click handler that calls toggleHeadAndBottom on its MyMap, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapRListener
  implements View.OnClickListener
{
	  final MyMap map;

  MyMapRListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.toggleHeadAndBottom();
  }
}
