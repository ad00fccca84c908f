/*
 * Click handler that calls finish() on the MyMap it holds, whichever view was clicked.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class FinishActivityListener
  implements View.OnClickListener
{
  final MyMap map;

  FinishActivityListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.finish();
  }
}
