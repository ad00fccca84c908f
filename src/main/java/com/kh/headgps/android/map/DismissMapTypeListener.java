/*
 * Click handler that just closes the map type dialog it was given, leaving the saved map type
 * selection as it was.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;

final class DismissMapTypeListener
  implements View.OnClickListener
{
  	final MyMap map;
  private final MapTypeDialog dialog;

	  DismissMapTypeListener(MyMap paramMyMap, MapTypeDialog paramMapTypeDialog)
	  {
	    this.map = paramMyMap;
	    this.dialog = paramMapTypeDialog;
	  }

  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
