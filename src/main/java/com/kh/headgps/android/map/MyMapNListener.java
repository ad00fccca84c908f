/*
 * Click handler that calls toggleNoShowUser on its MyMap, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapNListener
  implements View.OnClickListener
{
	  final MyMap map;

  MyMapNListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView) 
  {
    this.map.toggleNoShowUser();
  }
}
