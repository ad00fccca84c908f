/*
 * Main-thread handler for MainActivity's startup result. It holds the activity only weakly, so a
 * message that arrives after the activity is gone is dropped. On what 0 it shows a storage error
 * toast when wifiConnected is false. It then opens FragmentMain if the stored flag is set;
 * otherwise it records the install time and opens the Agreement screen. In both cases it finishes
 * the splash activity, and it ignores other message codes.
 */
package com.kh.headgps.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用来检测程序的初始化状态
 * 
 *
 */
final class SplashHandler extends Handler 
{
	
	WeakReference activityRef;
	
	SplashHandler(MainActivity mainActivity) 
	{
		activityRef = new WeakReference(mainActivity);
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		MainActivity mainActivity = (MainActivity) activityRef.get();
		if(mainActivity == null)
		{
			return;
		}
		switch (msg.what) 
		{
			case 0: 
				if(!mainActivity.wifiConnected)
				{
					ToastUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.SDError));
				}
				Intent intent = null;
				if(MainActivity.isStoredFlagSet(mainActivity)) 
				{
					intent = new Intent(mainActivity,FragmentMain.class);
				}
				else 
				{
					//获取SharedPreferences对象
					SharedPreferences sharedPreferences= mainActivity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
					//存入数据
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The install time is stored as text in the private "HeadGps" preferences
					// file; commit writes it synchronously before the screen changes.
					editor.putString("InstallTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date()));
					editor.commit();
					intent = new Intent(mainActivity,Agreement.class);
				}
				mainActivity.startActivity(intent);
				mainActivity.finish();
			break;
		}
	}
}
