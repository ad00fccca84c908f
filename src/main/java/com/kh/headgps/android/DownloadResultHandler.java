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

	/**
	 * what 0 means failure and 1 means success. Any other value only stops the service, because
	 * stopSelf runs after every message.
	 */
	public final void handleMessage(Message message)
	{
		 android.support.v4.app.aa v4app;
		 switch(message.what)
         {
         default:
		        break;
         case 0:
            v4app = new android.support.v4.app.aa(service);
            v4app.b(service.appDisplayName);
            v4app.a(android.R.drawable.stat_notify_error);
            v4app.a(service.getString(R.string.downError));
            v4app.a(service.contentIntent);
            v4app.c(service.getString(R.string.downError));
            service.notification = v4app.b();
            // Plain assignment leaves auto-cancel as the only flag on the failure notification.
            // The success path ORs it in, so existing flags stay.
            service.notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Posting under appId replaces any notification already shown with that id.
            service.notificationManager.notify(service.appId, service.notification);
            HeadGpsDownLoadService.onDownloadFailed(service);
            break;

         case 1:
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(service, FragmentMain.class);
            // Success builds a fresh intent that opens FragmentMain. Failure reuses the service's
            // existing contentIntent.
            service.contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
            v4app = new android.support.v4.app.aa(service);
            v4app.b(service.appDisplayName);
            v4app.a(android.R.drawable.stat_sys_download_done);
            v4app.a(service.getString(R.string.downSuccess));
            v4app.a(service.contentIntent);
            v4app.c(service.getString(R.string.offlineMapDownSuccess));
            service.notification = v4app.b();
            service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(service.appId, service.notification);
            HeadGpsDownLoadService.onDownloadSucceeded(service);
            break;
         }
		 service.stopSelf();
	}
}
