/*
 * Process-wide handler for uncaught exceptions. init stores a Context, keeps the previous default
 * handler and installs this singleton in its place. On a crash it starts a ShutdownThread and
 * collects the app version and each readable Build field into deviceInfo. It writes those values
 * and the stack traces to a file on external storage, then waits three seconds and kills the
 * process.
 */
package com.kh.headgps.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// Eager singleton; init must run before any crash, since uncaughtException reads context.
	private static CrashHandler INSTANCE = new CrashHandler();

	Context context;

	// Reached only when ex is null; for any non-null throwable this handler ends the process
	// itself.
	private Thread.UncaughtExceptionHandler defaultHandler;

	// String keys and values filled on a crash and read back by buildCrashReport; entries with the
	// same key are overwritten.
	private Map deviceInfo = new HashMap();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The previous default is read before it is replaced, so it stays reachable later.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = false;
		if (ex != null) {
			// The shutdown work runs on its own Looper thread alongside the report writing below.
			ShutdownThread shutdownThread = new ShutdownThread(this);
			shutdownThread.start();
			Context context = this.context;

			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					// A missing versionName is stored as the text "null", so every value
					// buildCrashReport casts is a String.
					String versionName = pi.versionName == null ? "null" : pi.versionName;
					String versionCode = pi.versionCode + "";
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("CrashHandler", "an error occured when collect package info", e);
			}

			// getDeclaredFields includes private fields, hence setAccessible. get(null) works
			// because Build's fields are static. A field whose read or toString throws is logged
			// and skipped.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get(null).toString());
					Log.d("CrashHandler", field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e("CrashHandler", "an error occured when collect crash info", e);
				}
			}
			buildCrashReport(ex);
			handled = true;
		}
		if (!handled && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause leaves ShutdownThread time to send its broadcast and stop the service
				// before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	// Returns the file name unless writing throws, in which case it returns null. The name is
	// still returned when external storage is not mounted and nothing is written.
	private String buildCrashReport(Throwable ex) {
		String filePath = null;
		StringBuffer sb = new StringBuffer();
		// Each deviceInfo entry becomes a key=value line ahead of the stack traces.
		for (Map.Entry entry : (Set<Map.Entry>) deviceInfo.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		final StringWriter info = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// printStackTrace already prints the Caused by chain, so each cause appears again here as
		// its own full trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = info.toString();
		sb.append(result);
		FileOutputStream outputStream;
		try {
			long timeStamp = System.currentTimeMillis();
			String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
			// The name joins a local-time stamp to the millisecond with the epoch millis.
			final String fileName = "crash-" + time + "-" + timeStamp + ".txt";
			filePath = fileName;
			// Nothing is written unless external storage is mounted; the HeadGps/crash folder
			// under its root is created on first use.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory() + "/HeadGps/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				outputStream = new FileOutputStream(path + fileName);
				outputStream.write(sb.toString().getBytes());
				outputStream.close();
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
			filePath = null;
		}
		return filePath;
	}
}
