/*
 * Click handler that switches the map view off satellite imagery, forces a redraw with invalidate,
 * then closes the popup window.
 */
package com.kh.headgps.android.map;

import android.view.View;

final class SatelliteOffListener
  implements View.OnClickListener
{
  final MyMap map;

  SatelliteOffListener(MyMap paramMyMap)
  {
    this.map = paramMyMap;
  }

  public final void onClick(View paramView)
  {
    this.map.mapView.setSatellite(false);
    this.map.mapView.invalidate();
    this.map.popupWindow.dismiss();
  }
}
