/*
 * Click handler that closes the map's popupWindow; the clicked view is ignored.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class DismissDialogListener
  implements View.OnClickListener
{
  final MyMap map;

  DismissDialogListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.popupWindow.dismiss();
  }
}
