/*
 * Finishes the local list's background work on the UI thread, with both messages first dismissing
 * the progress dialog. Message 0 from LoadListThread attaches the freshly built adapter. Message 1
 * from DeleteWayPointThread shows the delete notice and starts a new load.
 */
package com.kh.headgps.android.waypoint;

import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

final class WayPointLocalHandler extends Handler {			//WayPointLocalFragment

    WayPointLocalHandler(WayPointLocalFragment owner) {
        super();
        fragmentRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message message) {
        WayPointLocalFragment fragment = (WayPointLocalFragment) fragmentRef.get();
        // The reference is cleared once the fragment is collected, and isAdded is false after it
        // leaves its activity. Either way, touching views or resources would fail, so the message
        // is dropped.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        switch (message.what) {
            case 0:
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                fragment.listView.setAdapter(fragment.listAdapter);
                break;
            case 1:
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                ToastUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.DeleteNotice));
                fragment.loadLocalWayPoints();
                break;
        }
    }

    WeakReference fragmentRef;
}
