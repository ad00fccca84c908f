/*
 * Click handler that calls onTopClick on its MyMap, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapUListener
  implements View.OnClickListener
{
	  final MyMap map;

	  MyMapUListener(MyMap paramMyMap)
	  {
	    this.map = paramMyMap;
	  }

  public final void onClick(View paramView)
  {
    this.map.onTopClick();
  }
}
