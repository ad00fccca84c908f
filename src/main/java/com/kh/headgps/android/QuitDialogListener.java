/*
 * Acts on the quit dialog choice. Index 0 broadcasts the finish action, stops HeadGpsService,
 * resets the application's overlay, navigation and display fields, clears the waypoint cache and
 * cancels the app notification. Index 1 only broadcasts the finish action and leaves the service
 * and the state alone. Any other index does nothing.
 */
package com.kh.headgps.android;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.util.ArrayList;

final class QuitDialogListener implements DialogInterface.OnClickListener 
{
	final QuitDialog owner;
	
	QuitDialogListener(QuitDialog quitDialog) 
	{
		owner = quitDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
        if (which == 0) 
        {
        	Intent intent = new Intent();
			intent.setAction("com.kh.headgps.android.action.FINISH");
			intent.putExtra("finish", true);
			owner.activity.sendBroadcast(intent);
			owner.activity.stopService(new Intent(owner.activity, HeadGpsService.class));
			HeadGpsApplication application = (HeadGpsApplication) owner.activity.getApplication();
			application.setOverlayList(new ArrayList());
			application.setLastUpdateTime(0L);
			// Setting deviceOs to null makes StartupThread's TextUtils.isEmpty check true on the
			// next launch, so the cache and overlay list are cleared then.
			application.setDeviceOs(null);
			application.setPageSize(0);
			application.setGridSize(0);
			application.setNavigationFile(null);
			application.setNavigationFileName(null);
			WaypointFileManager waypointManager = new WaypointFileManager(owner.activity);
			waypointManager.clearCacheDir();
			NotificationManager notificationManager =  (NotificationManager) owner.activity.getSystemService(owner.activity.NOTIFICATION_SERVICE);
			// The cancel uses R.string.app_name as the id, so it removes only a notification
			// posted under that same id.
			notificationManager.cancel(R.string.app_name);
        } 
        else if (which == 1) 	//退出后台
		{
        	Intent intent = new Intent();
			intent.setAction("com.kh.headgps.android.action.FINISH");
			intent.putExtra("finish", true);
			owner.activity.sendBroadcast(intent);
		}
	}
}
