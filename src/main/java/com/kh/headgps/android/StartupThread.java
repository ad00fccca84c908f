/*
 * Startup work run off the main thread for MainActivity. It clears the temporary, backup and
 * export waypoint folders. It clears the cache and overlay list only when HeadGpsService is not
 * running and the stored device OS is not "pause". It creates the app folders, records screen
 * size, density, status bar height and splash scales in the application object, and copies the
 * bundled database to external storage if it is missing. The finally block always sends what 0 to
 * activity.startupHandler, so the splash screen moves on even after a failure.
 */
package com.kh.headgps.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.kh.headgps.android.export.GpsUtil;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序启动初始化线程
 * 处理初始化数据
 */
final class StartupThread extends Thread 
{
	final MainActivity activity;
	
	StartupThread(MainActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try 
		{
			ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			// At most 200 running services are listed, and HeadGpsService is searched for among
			// them by class name.
			List<RunningServiceInfo> recentActList = activityManager.getRunningServices(200);
			boolean validateService = GpsUtil.isServiceRunning(recentActList, "com.kh.headgps.android.HeadGpsService");
			if (!validateService) 
			{
				// We clear all the temporary, backups and exported files for the user
				activity.waypointManager.clearTempDirs();
				activity.waypointManager.clearBackupDirs();
				activity.waypointManager.clearExportDirs();
				//clear cache directory unless the application was paused
				if (TextUtils.isEmpty(activity.app.getDeviceOs())) 
				{
					WaypointFileManager.clearCacheDir();
					activity.app.setOverlayList(new ArrayList());
				}
				else 
				{
					if (!activity.app.getDeviceOs().equals("pause")) 
					{
						WaypointFileManager.clearCacheDir();
						activity.app.setOverlayList(new ArrayList());
					}
				}
				// The result of createAppDirectories is stored in wifiConnected, which
				// SplashHandler reads to decide whether to show the storage error toast.
				activity.wifiConnected = WaypointFileManager.createAppDirectories();
				GpsUtil.isGpsEnabled(activity);
			}
			else 
			{
				// We clear all the temporary, backups and exported files for the user
				activity.waypointManager.clearTempDirs();
				activity.waypointManager.clearBackupDirs();
				activity.waypointManager.clearExportDirs();
				activity.wifiConnected = WaypointFileManager.createAppDirectories();
				GpsUtil.isGpsEnabled(activity);
			}
			//获取手机的分辨率
			DisplayMetrics dm = new DisplayMetrics();
			//获取当前窗口的分辨率
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// The status bar height is estimated as 25 dp rounded up: at density 3.0 this gives
			// ceil(75.0) = 75 pixels.
			int value = (int) Math.ceil(25.0F * metrics.density); 
			activity.app.setScreenWidthPixels(dm.widthPixels);
			activity.app.setScreenHeightPixels(dm.heightPixels);
			activity.app.setScreenDensityDpi(dm.densityDpi);
			activity.app.setStatusBarHeight(value);
			activity.app.setDisplayDensity(metrics.density);
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.hg_kj_z);
			activity.app.setSplashWidth((double) bitmap.getWidth());
			// The splash scale is screen width over bitmap width, e.g. 1080 / 540 = 2.0;
			// widthScale compares the screen with 720 pixels, giving 1.5 for a width of 1080.
			activity.app.setSplashScale((double) dm.widthPixels/activity.app.getSplashWidth());
			activity.app.setWidthScale(dm.widthPixels/(720 * 1.0));
			//Begin to  copy the initial application Database to application directory
			String dbPath = Environment.getExternalStorageDirectory()+File.separator+"HeadGps"+File.separator+"headgpsdata.db";
			File dbFIle = new File(dbPath);
			// The database is copied only when it is absent, so an existing file on storage is
			// never overwritten by the bundled one.
			if (!dbFIle.exists()) 
			{
				try 
				{
					InputStream inputStream = activity.getResources().openRawResource(R.raw.abc);
					FileOutputStream outPutStream = new FileOutputStream(dbPath);
					byte[] buf = new byte[4096];
					int len;
					while((len = inputStream.read(buf)) != -1)
					{
						outPutStream.write(buf, 0, len);
					}
					outPutStream.close();
					inputStream.close();
				} 
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			activity.startupHandler.sendEmptyMessage(0);
		}
	}
}
