/*
 * Click handler that calls the static MyMap.emptyHookP without using the stored map.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapPListener
  implements View.OnClickListener
{
	  final MyMap map;

  MyMapPListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    MyMap.emptyHookP();
  }
}
