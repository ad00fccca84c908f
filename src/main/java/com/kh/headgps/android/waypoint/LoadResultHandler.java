/*
 * Handles messages for WayPointActivity on its looper. Code 1 stops locating and, when a file path
 * exists, increments a saved waypoint counter and opens ReadFileFragment on that file. Code 2
 * stops locating and shows a GPS timeout toast. Any other code is ignored, and because the
 * activity is held weakly, messages that arrive after it is collected are dropped.
 */
package com.kh.headgps.android.waypoint;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

final class LoadResultHandler extends Handler {
   /**
    * This is a weak reference, so the handler does not keep a finished activity in memory.
    */
   WeakReference activityRef;

   LoadResultHandler(WayPointActivity activity) {
      this.activityRef = new WeakReference<>(activity);
   }

   @Override
   public final void handleMessage(Message message) {
      WayPointActivity activity = (WayPointActivity) this.activityRef.get();
      if (activity == null) {
         return;
      }
      switch (message.what) {
         case 1: {
            // The progress dialog is dismissed only when it exists and is showing, so a message
            // that arrives without one causes no error.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
               activity.progressDialog.dismiss();
            }
            WayPointActivity.markTimedOut(activity);
            WayPointActivity.stopLocating(activity);
            // With no path there is nothing to open, so an IO error toast appears and the counter
            // is left unchanged.
            if (TextUtils.isEmpty(activity.filePath)) {
               ToastUtil.showToast(activity.context, activity.context.getResources().getString(R.string.IOError));
               break;
            }
            SharedPreferences.Editor editor = activity.preferences.edit();
            // The counter starts from 0 when absent, so the first success stores 1. commit writes
            // synchronously before the page switch.
            editor.putInt("WayPointNumber", activity.preferences.getInt("WayPointNumber", 0) + 1);
            editor.commit();
            Bundle bundle = new Bundle();
            bundle.putString("strFilePath", activity.filePath);
            bundle.putBoolean("bFirstTimeLoad", false);
            // The activity's context is cast to FragmentActivity, so it must be one.
            PageNavigator.addFragment((FragmentActivity) activity.context, new ReadFileFragment(), bundle, false);
            break;
         }
         case 2:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
               activity.progressDialog.dismiss();
            }
            WayPointActivity.stopLocating(activity);
            ToastUtil.showToast(activity.context, activity.context.getResources().getString(R.string.GpsTimeoutError));
            break;
         default:
            break;
      }
   }
}
