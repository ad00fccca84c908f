/*
 * Handles the negative button of the install dialog. When the dialog is not set to finish the
 * activity, it stores the current time as "InstallTime" in the private "HeadGps" preferences and
 * dismisses the dialog. Otherwise it finishes the activity without saving.
 */
package com.kh.headgps.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class InstallDialogCancelListener implements DialogInterface.OnClickListener
{
	final FragmentMain fragment;
	private final boolean finishActivity;
	
	InstallDialogCancelListener(FragmentMain fragment1, boolean flag)
	{
		fragment = fragment1;
		finishActivity = flag;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if (!finishActivity)
		{
			SharedPreferences.Editor editor = fragment.activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE).edit();
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			editor.putString("InstallTime", simpledateformat.format(new Date()));
			editor.commit();
			dialoginterface.dismiss();
		}
		else
		{
			fragment.activity.finish();
		}
	}
}
