/*
 * On a broadcast carrying extras, refreshes the home fragment's upper-left compass icon. With GPS
 * on it calls updateCompassState, and with GPS off it sets the failure background. Nothing happens
 * below SDK level 11 or when the broadcast has no extras.
 */
package com.kh.headgps.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.kh.headgps.android.export.GpsUtil;

final class NetworkChangeReceiver extends BroadcastReceiver
{
	final HeadGpsHomeFragment owner;

	private NetworkChangeReceiver(HeadGpsHomeFragment owner1)
	{
	 owner = owner1;
	}

	/**
	 * The byte argument is unused; it only reaches the private constructor.
	 */
	NetworkChangeReceiver(HeadGpsHomeFragment owner1, byte b)
	{
	 this(owner1);
	}

	public final void onReceive(Context context, Intent intent)
	{
		Bundle bundle;
		if(Build.VERSION.SDK_INT > 10)
		{
		 bundle = intent.getExtras();
		 if(bundle != null)
		 {
			 if(GpsUtil.isGpsEnabled(owner.getActivity()))
			 {
	            owner.updateCompassState();
	         } 
			 else
			 {
	            owner.leftUpImage.setBackgroundResource(R.drawable.first_compass_fail_z);//第一页左上角罗盘图标
	         }
	      }
	   }
	}

}
