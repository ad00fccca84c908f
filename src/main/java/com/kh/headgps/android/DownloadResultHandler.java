/*
 * Turns a finished download's outcome into a status-bar notification, then stops the owning
 * service. Message what 0 reports failure with an error icon and a download-error broadcast; what
 * 1 builds a new intent that opens FragmentMain, reports success and sends a success broadcast.
 * Both post under the service's appId, so each replaces any notification already shown with that
 * id.
 */
package com.kh.headgps.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class DownloadResultHandler extends Handler
{
	/*声明一个变量,用于存储传递进来的Service实例*/
	final HeadGpsDownLoadService service;

	DownloadResultHandler(HeadGpsDownLoadService service1)
	{
	 service = service1;
	}

	public final void handleMessage(Message message)
	{
		 android.support.v4.app.NotificationCompat.Builder v4app;
		 switch(message.what)
         {
         default:
		        break;
         // Failure reuses the contentIntent the service already holds rather than building a new
         // one.
         case 0:
            v4app = new android.support.v4.app.NotificationCompat.Builder(service);
            v4app.setContentText(service.appDisplayName);
            v4app.setSmallIcon(android.R.drawable.stat_notify_error);
            v4app.setContentTitle(service.getString(R.string.downError));
            v4app.setContentIntent(service.contentIntent);
            v4app.setTicker(service.getString(R.string.downError));
            service.statusBarNotification = v4app.getNotification();
            // Plain assignment makes FLAG_AUTO_CANCEL the only flag, so tapping removes the
            // notification.
            service.statusBarNotification.flags = Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(service.appId, service.statusBarNotification);
            HeadGpsDownLoadService.sendDownloadErrorBroadcast(service);
            break;

         case 1:
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(service, FragmentMain.class);
            // This PendingIntent replaces the service's stored one, so later users of
            // service.contentIntent also open FragmentMain.
            service.contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
            v4app = new android.support.v4.app.NotificationCompat.Builder(service);
            v4app.setContentText(service.appDisplayName);
            v4app.setSmallIcon(android.R.drawable.stat_sys_download_done);
            v4app.setContentTitle(service.getString(R.string.downSuccess));
            v4app.setContentIntent(service.contentIntent);
            v4app.setTicker(service.getString(R.string.offlineMapDownSuccess));
            service.statusBarNotification = v4app.getNotification();
            // Here the flag is added to whatever flags the builder already set.
            service.statusBarNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(service.appId, service.statusBarNotification);
            HeadGpsDownLoadService.sendDownloadSuccessBroadcast(service);
            break;
         }
		 // Runs after the switch for every code, so even an unrecognised message ends the service.
		 service.stopSelf();
	}
}
