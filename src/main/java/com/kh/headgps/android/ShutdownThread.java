/*
 * Thread started by CrashHandler during a crash. Through the handler's stored context it
 * broadcasts the FINISH action with finish=true, stops HeadGpsService and cancels the notification
 * whose id is R.string.app_name.
 */
package com.kh.headgps.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

final class ShutdownThread extends Thread {
	final CrashHandler crashHandler;

	ShutdownThread(CrashHandler crashHandler) {
		super();
		this.crashHandler = crashHandler;
	}

	@Override
    public final void run() {
		// Gives this thread a Looper of its own for the calls below.
		Looper.prepare();
		final Context context = crashHandler.context;
		final Intent intent = new Intent();
		intent.setAction("com.kh.headgps.android.action.FINISH");
		intent.putExtra("finish", true);
		context.sendBroadcast(intent);
		context.stopService(new Intent(context, HeadGpsService.class));
		final NotificationManager mm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mm.cancel(R.string.app_name);
		// loop blocks here, so the thread keeps running until the process is killed.
		Looper.loop();
	}
}
