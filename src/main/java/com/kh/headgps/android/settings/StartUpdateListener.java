/*
 * Handles a dialog button by either starting the update service or, if it is already running,
 * showing a downloading notice with an OK button. It first checks the running services. If the
 * service is not running, it starts HeadGpsUpdateService with the app name and the path given to
 * the constructor as extras. Both branches then cancel the dialog that was clicked.
 */
package com.kh.headgps.android.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import java.util.List;

import com.kh.headgps.android.HeadGpsUpdateService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.GpsUtil;

final class StartUpdateListener implements DialogInterface.OnClickListener {
	
	final ConfigFragment owner;
	private final String appPath;
	
	StartUpdateListener(ConfigFragment owner, String path){
		this.owner = owner;
		appPath = path;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityManager manager = (ActivityManager) owner.getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
		// getRunningServices returns at most 200 entries, and the check below sees only those.
		List<RunningServiceInfo> services = manager.getRunningServices(200);
		// Matches by a fully qualified class name written as a string, so renaming or moving
		// HeadGpsUpdateService needs this text changed too.
		boolean isUpdateServiceRunning = GpsUtil.isServiceRunning(services, "com.kh.headgps.android.HeadGpsUpdateService");
		
		if (isUpdateServiceRunning) {
			// update already running: just display info
			AlertDialog.Builder dAlert = new AlertDialog.Builder(owner.getActivity());
			dAlert.setMessage(owner.getString(R.string.downloading));
			dAlert.setPositiveButton(android.R.string.ok, new UpdateCancelListener(this));
			AlertDialog dialog0 = dAlert.create();
			dialog0.show();
			
		} else {
			Intent cIntent = new Intent(owner.getActivity(), HeadGpsUpdateService.class);
			Resources appRes = owner.getResources();
			// The extra keys are plain strings, so any rename must also be made wherever the
			// service reads them.
			cIntent.putExtra("app_name", appRes.getString(R.string.app_name));
			cIntent.putExtra("app_path", appPath);
			
			// now start the service
			owner.getActivity().startService(cIntent);
		}
		
		// Runs after either branch, so the clicked dialog closes whether or not a new download was
		// started.
		dialog.cancel();			
	}	

}
