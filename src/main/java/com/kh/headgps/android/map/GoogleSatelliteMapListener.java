/*
 * Click handler in the map type dialog that marks the googleMap satellite entry as selected, saves
 * it, closes the dialog and then calls emptyHookX on the map.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.geo.MapCenter;

final class GoogleSatelliteMapListener
  implements View.OnClickListener
{
	  final MyMap map;
  private final MapTypeDialog dialog;

  GoogleSatelliteMapListener(MyMap paramMyMap, MapTypeDialog paramMapTypeDialog)
  {
    this.map = paramMyMap;
    this.dialog = paramMapTypeDialog;
  }

  public final void onClick(View paramView)
  {
    this.map.prefs.clearSelection();
    // The result is used without a null check, so a null from findMapType makes the next line
    // throw NullPointerException.
    MapCenter localMapCenter = this.map.prefs.findMapType("googleMap", "satellite");
    localMapCenter.setSelected(1);
    this.map.prefs.save(localMapCenter);
    this.dialog.dismiss();
    this.map.emptyHookX();
  }
}
