/*
 * Foreground service that keeps positioning running: onCreate holds a partial wake lock and posts
 * a foreground notification titled with the last stored login name. onStartCommand dispatches on
 * extras: Stop_Position stops the PositionService, Start_Position starts it, and anything else
 * goes to GpsTracker.handleRequest. An intent without extras refreshes the position service
 * instead. onDestroy releases the lock, stops the tracker and pauses the position service.
 */
package com.kh.headgps.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;

import com.kh.headgps.android.gps.GpsTracker;
import com.kh.headgps.android.message.PositionService;

/**
 * @desc 前台定位服务：持有唤醒锁并显示常驻通知
 */
public class HeadGpsService extends Service
{
	private static final String tag = HeadGpsService.class.getSimpleName();	
	private PowerManager.WakeLock wakeLock = null;
	private GpsTracker gpsTracker = null;
	private PositionService positionService = null;
	private HeadGpsApplication app = null;
	NotificationManager notificationManager = null ;//通知管理器
	
	/**
	 * Walks every row and keeps column 1 of the last one; no rows gives "". Example: rows ending
	 * with ("b", "y") return "y".
	 */
	private String queryLastName()
	{
		String ret = "";
		com.kh.headgps.android.db.HeadgpsDatabase database = new com.kh.headgps.android.db.HeadgpsDatabase(HeadGpsService.this);
		database.open();
		Cursor cursor = database.queryLoginUsers();
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			ret = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		return ret;
	}

	/**
	 * With no active network getActiveNetworkInfo returns null, reported as false.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		gpsTracker = new GpsTracker(HeadGpsService.this);
		positionService = new PositionService(HeadGpsService.this);
		app = (HeadGpsApplication) getApplication();
		if (wakeLock == null)
		{
			PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running with the screen off; acquired without a
			// timeout, it is held until onDestroy releases it.
			wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, HeadGpsService.tag);
			if (wakeLock != null)
			{
				wakeLock.acquire();
			}
		}
		
		//通知管理
		Intent notificationIntent = new Intent(this,FragmentMain.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code is R.string.app_name; FLAG_UPDATE_CURRENT reuses one PendingIntent for that
		// code and updates its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
		builder.setContentIntent(pendingIntent);
		// The status icon depends on whether the application reports favorites.
		if (this.app.hasFavorites())
		{
			builder.setSmallIcon(R.drawable.headgps_notifier_message_z);//设置状态栏图标
		}
		else
		{
			builder.setSmallIcon(R.drawable.headgps_notifier_z);
		}
		builder.setWhen(System.currentTimeMillis());//设置下拉列表中的时间
		builder.setAutoCancel(true);
		builder.setContentTitle(queryLastName());
		builder.setContentText(getString(R.string.notify_background));
		Notification notification = builder.getNotification();
		
		// The same id is passed to notify below, so that call updates this notification instead of
		// adding a second one.
		startForeground(R.string.app_name, notification);//启动前台服务，id不能为 0
		//用于对通知进行管理
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//发出通知
		notificationManager.notify(R.string.app_name, notification);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}
		gpsTracker.stop();
		gpsTracker = new GpsTracker();
		positionService.pause();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		// Stop_Position is checked first and wins if both flags are true; the application's
		// running flag is set before the position service is started or stopped.
		if (intent.getExtras() != null)
		{
			if (intent.getExtras().getBoolean("Stop_Position"))
			{
				app.setRunning(false);
				positionService.stop();
			}
			else
			{
				if (intent.getExtras().getBoolean("Start_Position"))
				{
					app.setRunning(true);
					positionService.start();
				}
				else
				{
					// A false result from handleRequest ends the whole service.
					if (!gpsTracker.handleRequest(intent))
					{
						stopSelf();
					}
				}
			}
		}
		else
		{
			positionService.refreshApplication();
		}
		// The OR gives 2 | 1 = 3, the value of START_REDELIVER_INTENT, so after being killed the
		// service restarts with its last intent redelivered.
		return START_NOT_STICKY|START_FLAG_REDELIVERY;
	}
}
