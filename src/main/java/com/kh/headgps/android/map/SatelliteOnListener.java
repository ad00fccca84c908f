/*
 * Click handler that switches the map view to satellite imagery, forces a redraw with invalidate,
 * then closes the popup window.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class SatelliteOnListener
  implements View.OnClickListener
{
  final MyMap map;

  SatelliteOnListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.mapView.setSatellite(true);
    this.map.mapView.invalidate();
    this.map.popupWindow.dismiss();
  }
}
