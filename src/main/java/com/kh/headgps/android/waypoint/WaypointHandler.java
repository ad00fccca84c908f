/*
 * Receives messages for an AddressInputFragment and acts on its fields on the handler's thread.
 * Message 0 carries the request's response text, which is parsed into the fragment's geocodeResult
 * before creating the waypoint. Message 1 ends creation: it closes the progress dialog, then
 * either counts the new file and opens it or shows an error. Message 2 closes the dialog and
 * reports a network failure.
 */
package com.kh.headgps.android.waypoint;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * <p><code>WaypointHandler</code>is a handle of messages from 
 * {@link com.kh.headgps.android.waypoint.AddressInputFragment}. </p>
 * 
 */
final class WaypointHandler extends Handler {
	
	/**
	 * Access to {@link com.kh.headgps.android.waypoint.AddressInputFragment}'s Instance.
	 */
	WeakReference mainActivityWeakReference;
	
	/**
	 * Sole constructor.
	 * 
	 * @param mainActivity Access to {@link com.kh.headgps.android.waypoint.AddressInputFragment}'s Instance.
	 */
	WaypointHandler(AddressInputFragment mainActivity) {
		 // A weak reference lets the fragment be garbage collected while messages are still
		 // queued.
		 mainActivityWeakReference = new WeakReference<AddressInputFragment>(mainActivity);
	}

	@Override
	public final void handleMessage(Message msg) {
		AddressInputFragment theActivity = (AddressInputFragment)mainActivityWeakReference.get();
		// Messages that arrive after the fragment is gone are dropped.
		if (theActivity == null) {
			return;
		}
		switch (msg.what) {
			/**
			 * The response of the request has arrived.
			 */
			case 0:
				theActivity.geocodeResult = AddressInputFragment.parseGeocodeXml(msg.getData().getString("RESPONSE"));
				theActivity.createWayPoint();
				break;
			/**
			 * The action of creating waypoint file ends.
			 */
			case 1:
				if (theActivity.progressDialog != null && theActivity.progressDialog.isShowing()) {
					theActivity.progressDialog.dismiss();
				}
				// A non-null createResult holds the created file's path; null means creation
				// failed.
				if (theActivity.createResult != null) {
					SharedPreferences.Editor editor = theActivity.prefs.edit();
					// The counter defaults to 0 when unset, so the first waypoint stores 1; a
					// stored 3 becomes 4.
					int number = theActivity.prefs.getInt("WayPointNumber", 0);
					editor.putInt("WayPointNumber", number + 1);
					editor.commit();
					
					Bundle bundle = new Bundle();
					bundle.putString("strFilePath", theActivity.createResult);
					bundle.putBoolean("bFirstTimeLoad", false);
					bundle.putBoolean("mapBoolean", true);
					PageNavigator.addFragment(theActivity.getActivity(), new ReadFileFragment(), bundle, false);
				} else {
					ToastUtil.showToast(theActivity.getActivity(),theActivity.getResources().getString(R.string.IOError));
				}
				break;
			/**
			 * The network request fails.
			 */
			case 2:
				// The dialog may never have been shown or may already be closed, so it is
				// dismissed only while showing.
				if (theActivity.progressDialog != null && theActivity.progressDialog.isShowing()) {
					theActivity.progressDialog.dismiss();
				}
				ToastUtil.showToast(theActivity.getActivity(),theActivity.getActivity().getResources().getString(R.string.netWorkError));
				break;
			default:
				break;
		}
	}
}
