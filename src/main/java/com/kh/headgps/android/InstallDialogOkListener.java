/*
 * Handles the positive button of the install dialog. It records the time as "InstallTime" only
 * when the activity stays open, then starts HeadGpsUpdateService with the app's display name and
 * the stored path. When built to finish the activity, it skips the timestamp and finishes only
 * after the service has started.
 */
package com.kh.headgps.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class InstallDialogOkListener implements DialogInterface.OnClickListener
{
	final FragmentMain fragment;
	private final boolean finishActivity;//不可变类实例变量
	private final String appPath;

	InstallDialogOkListener(FragmentMain fragment1, boolean flag, String s)
	{
		fragment = fragment1;
		finishActivity = flag;
		appPath = s;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if (!finishActivity)
		{
			SharedPreferences.Editor editor = fragment.activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE).edit();
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			editor.putString("InstallTime", simpledateformat.format(new Date()));
			editor.commit();
		}
		Intent intent = new Intent(fragment.activity, HeadGpsUpdateService.class);
		intent.putExtra("app_name", fragment.getResources().getString(R.string.app_name));
		intent.putExtra("app_path", appPath);
		// Started before finish, so the download carries on in the service after the activity
		// closes.
		fragment.activity.startService(intent);
		if (finishActivity)
		{
			fragment.activity.finish();
		}
	}
}
