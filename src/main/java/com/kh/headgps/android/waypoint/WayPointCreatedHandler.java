/*
 * Message handler for the my-location map screen that reacts to message 1 from
 * CreateCurrentLocationWayPointThread. It dismisses the progress dialog and checks the owner's
 * title. If a document was written, it bumps the WayPointNumber counter and reopens FragmentMain
 * with the file name. Otherwise it shows an IOError toast.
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

final class WayPointCreatedHandler extends Handler {

    /**
     * A weak reference lets the screen be collected while messages are still queued.
     */
    WeakReference locationRef;

    WayPointCreatedHandler(final WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation) {
        locationRef = new WeakReference<>(wayPointOpenStreetMapMyLocation);
    }

    @Override
    public final void handleMessage(final Message msg) {

        WayPointOpenStreetMapMyLocation wayPointOpenStreetMapMyLocation = (WayPointOpenStreetMapMyLocation)locationRef.get();
        // Once the screen is gone, queued messages are dropped.
        if (wayPointOpenStreetMapMyLocation == null) {
            return;
        }
        switch(msg.what) {
            case 1:
                if (wayPointOpenStreetMapMyLocation.progressDialog != null && wayPointOpenStreetMapMyLocation.progressDialog.isShowing()) {
                    wayPointOpenStreetMapMyLocation.progressDialog.dismiss();
                }

                // A non-null title means exportDocument returned a value. Only then is the counter
                // advanced, for example from 3 to 4, so the next label uses the new number; commit
                // writes it synchronously.
                if (wayPointOpenStreetMapMyLocation.title != null) {
                    SharedPreferences.Editor editor = wayPointOpenStreetMapMyLocation.preferences.edit();
                    editor.putInt("WayPointNumber", wayPointOpenStreetMapMyLocation.preferences.getInt("WayPointNumber", 0) + 1);
                    editor.commit();
                    Intent intent = new Intent(wayPointOpenStreetMapMyLocation, FragmentMain.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("index", "WayPointMapMyLocation");
                    bundle.putString("fileName", wayPointOpenStreetMapMyLocation.title);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The screen is finished and FragmentMain opens with index
                    // "WayPointMapMyLocation" and the created file name.
                    wayPointOpenStreetMapMyLocation.finish();
                    wayPointOpenStreetMapMyLocation.startActivity(intent);
                } else {
                    ToastUtil.showToast(wayPointOpenStreetMapMyLocation, wayPointOpenStreetMapMyLocation.getResources().getString(R.string.IOError));
                }

                break;

            default:
                break;
        }
    }
}
