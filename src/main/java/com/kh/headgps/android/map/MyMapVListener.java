/*
 * Click handler that calls onTopSelect on its MyMap, ignoring the clicked view.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapVListener
  	implements View.OnClickListener
{
  	final MyMap map;

	MyMapVListener(MyMap paramMyMap)
	{
	   this.map = paramMyMap;
	}

  public final void onClick(View paramView)
  {
	  this.map.onTopSelect();
  }
}
