/*
 * Click handler in the map type dialog that marks the googleMap normal entry as selected, saves
 * it, closes the dialog and then calls emptyHookX on the map.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.geo.MapCenter;

final class GoogleNormalMapListener
  implements View.OnClickListener
{
  	final MyMap map;
	private final MapTypeDialog dialog;

  GoogleNormalMapListener(MyMap paramMyMap, MapTypeDialog paramMapTypeDialog)
  {
    this. map = paramMyMap;
    this.dialog = paramMapTypeDialog;
  }

  public final void onClick(View paramView)
  {
    map.prefs.clearSelection();
    // The result is used without a null check, so a null from findMapType makes the next line
    // throw NullPointerException.
    MapCenter localMapCenter = this. map.prefs.findMapType("googleMap", "normal");
    localMapCenter.setSelected(1);
    map. prefs.save(localMapCenter);
    this.dialog.dismiss();
    map.emptyHookX();
  }
}
