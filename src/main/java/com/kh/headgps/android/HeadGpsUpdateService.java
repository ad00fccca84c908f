/*
 * Downloads an app update in the background while showing progress in a custom notification.
 * onStartCommand reads the app name and target path, prepares the APK file and posts a
 * notification built from RemoteViews. It then starts an UpdateCheckTask on its own thread with an
 * UpdateNotifyHandler. downloadFile streams a URL to a file and advances the notification's
 * percent text and progress bar as bytes arrive.
 */
package com.kh.headgps.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.kh.headgps.android.export.ChgExporter2;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*APP升级后台服务*/
public class HeadGpsUpdateService extends Service {

	private Intent intent;
	RemoteViews notificationView;
	
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent contentIntent;
	int notificationId = 0;
	String appName;
	String appPath = null;
	/**
	 * Writes the response body to savePath, replacing any existing file, and returns the byte
	 * count. A 404 raises an exception, and other error codes fail when getInputStream is called.
	 * The connection and both streams are closed in finally whether or not the copy succeeds.
	 */
	public final long downloadFile(String url, String savePath)
			throws Exception {
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		long downloadedbytes = 0;
		long lastPercent = 0;
		try {
			conn = (HttpURLConnection) (new URL(com.kh.headgps.android.network.HostSetting.url(url))).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getContentLength gives -1 when the server sends no length.
			long total = conn.getContentLength();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw (new Exception("fail!"));
			}
			is = conn.getInputStream();
			os = new FileOutputStream(savePath, false);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
				downloadedbytes += len;
				// 进度每增加一个百分点才刷新一次通知
				if (lastPercent == 0 || (downloadedbytes * 100 / total - 1 >= lastPercent))
				{
					lastPercent ++;
					notificationView.setTextViewText(R.id.notificationPercent, (new StringBuilder()).append(lastPercent).append("%").toString());
					notificationView.setProgressBar(R.id.notificationProgress, 100, (int)lastPercent, false);
					notificationManager.notify(notificationId, notification);
				}
			}
			return downloadedbytes;
		} catch (Exception ex) {
			// Rethrown unchanged, so the caller sees the failure after the finally block has
			// cleaned up.
			throw ex;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (null != is) {
				is.close();
			}
			if (null != os) {
				os.close();
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A sticky restart after the process was killed brings no intent and no download to go on with.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		appName = intent.getStringExtra("app_name");
		appPath = intent.getStringExtra("app_path");
		// Runs before any notification is shown, with the display name taken from the intent.
		ChgExporter2.prepareApkFile(appName);
		
		notificationManager = (NotificationManager)this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Starts at 0% with a progress maximum of 100, the same scale downloadFile uses.
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = this.getString(R.string.downStart);
		notificationView  = new RemoteViews(this.getPackageName(), R.layout.update_version_notification_item);
		notificationView.setTextViewText(R.id.notificationTitle, (new StringBuilder()).append(this.getString(R.string.downing)).append(appName).toString());
		notificationView.setTextViewText(R.id.notificationPercent, (new StringBuilder()).append(0).append("%").toString());
		notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = notificationView;
		this.intent = new Intent(this, FragmentMain.class);
		this.intent.addFlags(0x20000000);
		// Tapping the notification opens FragmentMain.
		contentIntent = PendingIntent.getActivity(this, 0, this.intent, 0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
		
		// The download runs on a plain thread, so onStartCommand returns at once on the main
		// thread.
		UpdateNotifyHandler handler = new UpdateNotifyHandler(this);
		Message msg = new Message();
		UpdateCheckTask downFileTask = new UpdateCheckTask(this, msg, handler);
		new Thread(downFileTask).start();
		
		// super normally returns START_STICKY, which is how a restart can arrive with a null
		// intent.
		return super.onStartCommand(intent, flags, startId);
	}
}
