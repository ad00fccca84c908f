/*
 * Click handler with the same behaviour as MyMapToggleListener: it flips rightLayoutVisible, then
 * calls MyMap.updateRightLayout.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class MyMapToggleListener2 implements View.OnClickListener
{
	  final MyMap map;

   MyMapToggleListener2(MyMap Tmap)
  {
    this.map = Tmap;
  }

  public final void onClick(View v)
  {
    if (this.map.rightLayoutVisible)
      this.map.rightLayoutVisible = false;
    else
    	this.map.rightLayoutVisible = true;
    // Must come after the flip so the new visibility is applied.
    MyMap.updateRightLayout(this.map);
  }
}
