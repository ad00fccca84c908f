/*
 * Click handler that calls toggleZongLayout on its MyMap, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapTapListener
  implements View.OnClickListener
{
  	final MyMap map;

	  MyMapTapListener(MyMap paramMyMap)
	  {
	    this.map = paramMyMap;
	  }

  public final void onClick(View paramView)
  {
    this.map.toggleZongLayout();
  }
}
