/*
 * Click handler that passes every click to emptyHookL on its MyMap.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapLListener  implements View.OnClickListener
{
	  final MyMap map;
    
  MyMapLListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  } 
  
  public final void onClick(View paramView)
  {
	  this.map.emptyHookL();
  }
}
