/*
 * Handles results for the waypoint input page on the UI thread. Message 0 carries a geocoding
 * reply under the RESPONSE key, which is parsed into fragment.point before fragment.sendRequest
 * continues. Message 1 arrives when SaveWayPointThread finishes and either opens the saved file or
 * shows an I/O error.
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

final class WayPointMainHandler extends Handler {				//GeoInputFragment
    WeakReference fragmentRef;

    WayPointMainHandler(GeoInputFragment owner) {
        super();
        fragmentRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message message) {
        GeoInputFragment fragment = (GeoInputFragment) fragmentRef.get();
        if (fragment == null) {
            return;
        }
        switch (message.what) {
            case 0:
                fragment.point = GeoInputFragment.parseResponse(
                        message.getData().getString("RESPONSE"));
                fragment.sendRequest();
                break;
            case 1:
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                // A non-null savedPath counts as success. The WayPointNumber counter then moves up
                // by one (4 becomes 5, so the next item name ends in 5) and the saved file opens
                // in ReadFileFragment.
                if (fragment.savedPath != null) {
                    SharedPreferences.Editor editor = fragment.preferences.edit();
                    int WayPointNum = fragment.preferences.getInt("WayPointNumber", 0);
                    editor.putInt("WayPointNumber", WayPointNum + 1);
                    // commit writes synchronously, so the new count is stored before navigation
                    // starts.
                    editor.commit();
                    Bundle bundle = new Bundle();
                    bundle.putString("strFilePath", fragment.savedPath);
                    bundle.putBoolean("bFirstTimeLoad", false);
                    PageNavigator.addFragment(fragment.getActivity(), new ReadFileFragment(), bundle, false);
                } else {
                    ToastUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.IOError));
                }
                break;
        }
    }
}
