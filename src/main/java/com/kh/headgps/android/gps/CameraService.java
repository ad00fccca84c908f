/*
 * Service that moves itself into the foreground with a notification when it is created, and leaves
 * the foreground when it is destroyed. The notification opens TrackMainFragment when tapped.
 * onCreate looks up startForeground and stopForeground on HeadGpsService by reflection and keeps
 * the Method objects and argument arrays in fields. onDestroy reuses those fields, so onCreate
 * must run before it. If the lookup fails, both methods fall back to the direct Service calls and
 * also post or cancel the notification under id 1. The service does not bind, and it returns
 * START_STICKY so the system restarts it after it is killed.
 */
package com.kh.headgps.android.gps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.track.TrackMainFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 此类以前台方式运行服务并显示通知。
 */
public class CameraService extends Service {
	/**
	 * Parameter signatures used in the lookup: startForeground(int, Notification) and
	 * stopForeground(boolean).
	 */
	private static final Class[] startForegroundArgs = new Class[] {
			Integer.TYPE, Notification.class };
	private static final Class[] stopForegroundArgs = new Class[] { Boolean.TYPE };

	private NotificationManager notificationManager;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Argument arrays that are reused, filled just before each reflective invoke.
	 */
	private Object[] startForegroundArgs_ = new Object[2];
	private Object[] stopForegroundArgs_ = new Object[1];

	/** {@inheritDoc} */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		try {
			// A NoSuchMethodException clears both methods, so onCreate and onDestroy each take
			// their direct-call branch.
			startForegroundMethod = HeadGpsService.class.getMethod(
					"startForeground", startForegroundArgs);
			stopForegroundMethod = HeadGpsService.class.getMethod(
					"stopForeground", stopForegroundArgs);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
		}
		// This is who should be launched if the user selects our notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, TrackMainFragment.class), 0);

		Notification notification = new Notification(android.R.drawable.ic_menu_mylocation, getResources()
				.getString(R.string.ForegroundService),
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, getResources().getString(
				R.string.ForegroundService), getResources().getString(
				R.string.ForegroundServiceStarted), contentIntent);
		if (null != startForegroundMethod) {
			// Notification id 1 is the same id that notify and cancel use, so one entry is posted
			// and later removed.
			startForegroundArgs_[0] = Integer.valueOf(1);
			startForegroundArgs_[1] = notification;
			try {
				startForegroundMethod.invoke(this, startForegroundArgs_);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			// The fallback path posts the notification explicitly as well as making the service
			// foreground.
			startForeground(1, notification);
			notificationManager.notify(1, notification);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != stopForegroundMethod) {
			// TRUE asks stopForeground to remove the notification as well.
			stopForegroundArgs_[0] = Boolean.TRUE;
			try {
				stopForegroundMethod.invoke(this, stopForegroundArgs_);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			// Make sure the notification is removed.
			notificationManager.cancel(1);
			stopForeground(true);
		}
	}

	/**
	 * This is the old onStart method that will be called on the pre-2.0
	 * platform. On 2.0 or later we override onStartCommand() so this method
	 * will not be called.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Keep the service running until it is explicitly stopped.
		return START_STICKY;
	}
}
