/*
 * Broadcast receiver tied to a MyMap instance. Its onReceive reads the incoming intent's extras
 * and does nothing more with them.
 */
package com.kh.headgps.android.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExtrasReceiver extends BroadcastReceiver
{
	  final MyMap map;

  	private ExtrasReceiver(MyMap pMyMap)
  	{
  		map=pMyMap;
    }

  	public final void onReceive(Context paramContext, Intent paramIntent)
  	{
  		paramIntent.getExtras();
    }
}
