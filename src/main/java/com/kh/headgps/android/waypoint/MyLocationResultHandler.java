/*
 * Completes the create flow for the my-location screen when the save thread posts message 1. It
 * dismisses the progress dialog. If the exporter returned a file name, it increments the stored
 * waypoint counter and reopens FragmentMain on that file. Otherwise it shows an I/O error toast.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

final class MyLocationResultHandler extends Handler
{
	/**
	 * Weak reference so queued messages do not keep a finished screen alive.
	 */
	WeakReference locationRef;
	
	MyLocationResultHandler(WayPointMapMyLocation location)
	{
		locationRef = new WeakReference(location);
	}
	
	public final void handleMessage(Message message)
	{
		WayPointMapMyLocation location = (WayPointMapMyLocation) locationRef.get();
		// The screen was collected, so the result is ignored.
		if (location == null) {
			return;
		}
		switch (message.what)
		{
			case 1:
			{
				if (location.progressDialog != null && location.progressDialog.isShowing())
				{
					location.progressDialog.dismiss();
				}
				// In this screen title receives the exporter's returned file name, while text
				// holds the timestamped name.
				if(location.title != null)
				{
					SharedPreferences.Editor editor = location.preferences.edit();
					// With 2 stored the saved waypoint used 2, and 3 is written for the next
					// default name.
					editor.putInt("WayPointNumber", location.preferences.getInt("WayPointNumber", 0) + 1);
					editor.commit();
					Intent saveOrLocateActivity = new Intent(location, FragmentMain.class);
					Bundle currentLocationOrMapSelect = new Bundle();
					currentLocationOrMapSelect.putString("index","WayPointMapMyLocation");
					currentLocationOrMapSelect.putString("fileName",location.title);
					saveOrLocateActivity.putExtras(currentLocationOrMapSelect);
					saveOrLocateActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					location.finish();
					location.startActivity(saveOrLocateActivity);
				}
				else
		    {
		     ToastUtil.showToast(location,location.getResources().getString(R.string.IOError));
		    }
			break;
			}
		}
	}
}
