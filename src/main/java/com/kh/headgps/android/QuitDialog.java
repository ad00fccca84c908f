/*
 * Shows a titled list dialog of quit choices from R.array.quite_app. QuitDialogListener handles
 * the chosen index and reaches the activity through this object.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 程序退出整个应用
 * 
 */
public final class QuitDialog 
{

	final Activity activity;
	
	public QuitDialog(Activity activity) 
	{
		this.activity = activity;
	}
	
	public void showQuitDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.Prompt))
        	.setItems(R.array.quite_app, new QuitDialogListener(this)).show();
	}
}
