/*
 * Receives the save thread's completion message and finishes the create flow for the Abc
 * my-location screen. Message 1 dismisses the progress dialog. If a file name came back, it then
 * bumps the waypoint counter and reopens FragmentMain on that file. Otherwise it shows an I/O
 * error toast.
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

final class AbcMyLocationResultHandler extends Handler
{
	/**
	 * Held weakly so a queued message does not keep a closed screen alive; the raw type is why
	 * get() needs a cast.
	 */
	WeakReference locationRef;
	
	AbcMyLocationResultHandler(WayPointMapAbcMyLocation location)
  {
		locationRef = new WeakReference(location);
	}
	
	public final void handleMessage(Message message)
	{
		WayPointMapAbcMyLocation location = (WayPointMapAbcMyLocation) locationRef.get();
		// The screen has already been collected, so the message is dropped.
		if (location == null) {
			return;
		}
		switch (message.what)
		{
			case 1:
			{
				if (location.progressDialog!= null && location.progressDialog.isShowing())
				{
					location.progressDialog.dismiss();
				}
				// Only the save thread assigns savedFileName; a null here means the export gave no
				// name back.
				if(location.savedFileName != null)
				{
					SharedPreferences.Editor editor = location.preferences.edit();
					// The counter feeds the next default name: a waypoint saved as number 3 leaves
					// 4 stored for the next one.
					editor.putInt("WayPointNumber", location.preferences.getInt("WayPointNumber", 0) + 1);
					editor.commit();
					Intent saveOrLocateActivity = new Intent(location, FragmentMain.class);
					Bundle currentLocationOrMapSelect = new Bundle();
					currentLocationOrMapSelect.putString("index","WayPointMapMyLocation");
					currentLocationOrMapSelect.putString("fileName",location.savedFileName);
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
