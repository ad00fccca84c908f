/*
 * Click handler that calls the static MyMap.emptyHookQ, without using the stored map reference.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapQListener
  implements View.OnClickListener
{
  	final MyMap map;

	  MyMapQListener(MyMap paramMyMap)
	  {
	    this.map = paramMyMap;
	  }

  public final void onClick(View paramView)
  {
    MyMap.emptyHookQ();
  }
}
