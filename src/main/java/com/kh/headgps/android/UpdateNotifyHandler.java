/*
 * Turns the update download result into the service's status notification and then stops the
 * service. What 0 shows an error notification and keeps the existing contentIntent. What 1
 * replaces contentIntent with one that opens ChgExporter2.targetFile as an install package, then
 * shows a completion notification. Both are posted under the service's notificationId, so each
 * replaces the earlier notification in place. stopSelf runs for every message, including unknown
 * codes.
 */
package com.kh.headgps.android;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.kh.headgps.android.export.ChgExporter2;

/**
     * 更新下载结果通知
     * 
     */
    final class UpdateNotifyHandler extends Handler 
    {

    	final HeadGpsUpdateService service;
    	
    	UpdateNotifyHandler(HeadGpsUpdateService service) 
    	{
    		this.service = service;
    	}
    	
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 0:
					NotificationCompat.Builder notifyError = new NotificationCompat.Builder(service);
					notifyError.setContentText(service.appName);
					notifyError.setSmallIcon(android.R.drawable.stat_notify_error);
					notifyError.setContentTitle(service.getString(R.string.downError));
					notifyError.setContentIntent(service.contentIntent);
					notifyError.setTicker(service.getString(R.string.downError));
					service.notification = notifyError.getNotification();
					service.notificationManager.notify(service.notificationId,service.notification);
					break;
				case 1:
					// 下载完毕后变换通知形式
					Uri uri = Uri.fromFile(ChgExporter2.targetFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The package-archive MIME type routes this view intent to an installer for
					// the downloaded file.
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					service.contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
					NotificationCompat.Builder notifySucceed = new NotificationCompat.Builder(service);
					notifySucceed.setContentText(service.appName);
					notifySucceed.setSmallIcon(android.R.drawable.stat_sys_download_done);
					notifySucceed.setContentTitle(service.getString(R.string.downSucceed));
					notifySucceed.setContentIntent(service.contentIntent);
					notifySucceed.setTicker(service.getString(R.string.downSucceed));
					service.notification = notifySucceed.getNotification();
					service.notificationManager.notify(service.notificationId,service.notification);
					break;
				default:
					break;
			}
			service.stopSelf();
		}
    }
