/*
 * Positive-button listener for the GPS prompt that opens the system location settings screen from
 * the fragment's host activity.
 */
package com.kh.headgps.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 类说明：GPS开启对话框确定监听
 */
final class LocationSettingsListener  implements DialogInterface.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	LocationSettingsListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
	public final void onClick(DialogInterface dialog, int which) {
	    //启动GPS设置界面
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    // Request code 1000 is used, and the result goes back to the host activity rather than to
	    // this fragment.
	    owner.getActivity().startActivityForResult(intent,1000);
	}
}
