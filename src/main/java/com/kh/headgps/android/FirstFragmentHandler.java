/*
 * Handles the outcome of a position request made from the home fragment, on the thread that owns
 * this handler. Codes 1 and 2 both close the progress dialog, restart the service in
 * owner.launchIntent with a "Request" list, the distance and the accuracy, and unregister
 * owner.pageFragment. Code 1 then reports by owner.selectedIndex, while code 2 shows a GPS timeout
 * toast; code 0 and other codes do nothing.
 */
package com.kh.headgps.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.waypoint.ReadFileFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class FirstFragmentHandler extends Handler
{
	/**
	 * Held weakly so a pending message does not keep a destroyed fragment in memory.
	 */
	WeakReference ownerRef;

	FirstFragmentHandler(HeadGpsHomeFragment owner)
	{
	 ownerRef = new WeakReference(owner);
	}

	public final void handleMessage(Message message)
	{
		 HeadGpsHomeFragment owner;
		 Bundle bundle;
		 ArrayList arraylist;
		 owner = (HeadGpsHomeFragment)ownerRef.get();
		 // A collected or detached fragment has no activity to start services or show toasts, so
		 // the message is dropped.
		 if (owner == null || owner.getActivity() == null)
		 	return;
         switch(message.what)
         {
         case 1:
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
			{
				owner.progressDialog.dismiss();
			}
		        bundle = new Bundle();
		        arraylist = new ArrayList();
		        arraylist.add("FirstFragment");
		        arraylist.add("false");
		        bundle.putStringArrayList("Request", arraylist);
		        bundle.putString("Distance", owner.lastStatus);
		        bundle.putInt("Accuracy", owner.state);
		        owner.launchIntent.putExtras(bundle);
		        owner.getActivity().startService(owner.launchIntent);
		        // The receiver must still be registered here; unregisterReceiver throws
		        // IllegalArgumentException for one that is not.
		        owner.getActivity().unregisterReceiver(owner.pageFragment);
		        // selectedIndex -1 and -2 are error outcomes shown as toasts; any value other than
		        // these and 1 shows nothing.
		        if(owner.selectedIndex.intValue() == -1)
		        	ToastUtil.showToast(owner.getActivity(), owner.getResources().getString(R.string.SDError));
		        else
		        if(owner.selectedIndex.intValue() == -2)
		        	ToastUtil.showToast(owner.getActivity(), owner.getResources().getString(R.string.IOError));
		        else
		        if(owner.selectedIndex.intValue() == 1)
		        {
		        	SharedPreferences.Editor editor = owner.prefs.edit();
		        	// Counts saved waypoints; a missing key starts from 0, so the first save
		        	// stores 1.
		        	editor.putInt("WayPointNumber", owner.prefs.getInt("WayPointNumber", 0) + 1);
		            editor.commit();
		            // Example: keyword "peak" gives the path <wayPointLocationDir>/peak.chg, which
		            // is opened in a ReadFileFragment as a non-first load.
		            String s = (new StringBuilder()).append(StoragePaths.wayPointLocationDir.getPath()).append("/").append(owner.searchKeyword).append(".chg").toString();
		            Bundle bundle2 = new Bundle();
		            bundle2.putString("strFilePath", s);
		            bundle2.putBoolean("bFirstTimeLoad", false);
		            PageNavigator.addFragment(owner.getActivity(), new ReadFileFragment(), bundle2, false);
		        }
		        return;

         case 2:
		        if(owner.progressDialog != null && owner.progressDialog.isShowing())
		           owner.progressDialog.dismiss();
		        bundle = new Bundle();
		        arraylist = new ArrayList();
		        arraylist.add("FirstFragment");
		        arraylist.add("false");
		        bundle.putStringArrayList("Request", arraylist);
		        bundle.putString("Distance", owner.lastStatus);
		        bundle.putInt("Accuracy", owner.state);
		        owner.launchIntent.putExtras(bundle);
		        owner.getActivity().startService(owner.launchIntent);
		        owner.getActivity().unregisterReceiver(owner.pageFragment);
		        ToastUtil.showToast(owner.getActivity(), owner.getResources().getString(R.string.GpsTimeoutError));
		        return;
         case 0:
         	
         default:
		        return;
         }
	}
}
