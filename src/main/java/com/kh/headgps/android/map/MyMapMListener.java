/*
 * Click handler that calls toggleNoShow on its MyMap, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapMListener
  implements View.OnClickListener
{
  	final MyMap map;

	  MyMapMListener(MyMap paramMyMap)
	  {
	    this.map = paramMyMap;
	  }

  public final void onClick(View paramView)
  {
    this.map.toggleNoShow();
  }
}
