/*
 * Click handler that flips the map's rightLayoutVisible flag and then has MyMap.updateRightLayout
 * apply it.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapToggleListener  implements View.OnClickListener
{
	  final MyMap map;

	  MyMapToggleListener(MyMap paramMyMap)
	  {
	    this.map = paramMyMap;
	  }

  public final void onClick(View v)
  {
    if (map.rightLayoutVisible)
      map.rightLayoutVisible = false;
    else
    	map.rightLayoutVisible = true;
    // Runs after the flip so the layout update sees the new value.
    MyMap.updateRightLayout(map);
  }
}
