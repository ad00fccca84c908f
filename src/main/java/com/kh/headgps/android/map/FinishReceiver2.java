/*
 * Broadcast receiver that calls finish() on its MyMap when the intent carries a boolean extra
 * named finish set to true.
 */
package com.kh.headgps.android.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class FinishReceiver2 extends BroadcastReceiver
{
	  final MyMap map;

  	private FinishReceiver2(MyMap paramMyMap)
  	{
  		map = paramMyMap;
    }

  	public final void onReceive(Context paramContext, Intent paramIntent)
  	{
  		Bundle bundle = paramIntent.getExtras();
  		// With no extras, or no finish key, the map stays open, because Bundle.getBoolean returns
  		// false for a missing key.
  		if (bundle != null)
  		{
  			boolean bFinish = bundle.getBoolean("finish");
  			if (bFinish == true) {
  				map.finish();
  			}
  		}
    }
}
