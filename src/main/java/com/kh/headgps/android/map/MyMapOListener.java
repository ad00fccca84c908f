/*
 * Click handler that passes every click to emptyHookO on its MyMap.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapOListener
  implements View.OnClickListener
{
	  final MyMap map;

  MyMapOListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.emptyHookO();
  }
}
