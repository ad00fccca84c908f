/*
 * Queries all waypoints from the fragment's DAO off the main thread and wraps them in a new
 * adapter. It then sends message 0 so the handler attaches that adapter on the UI thread.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.View.WayPointAdapter;

final class LoadListThread extends Thread {				//WayPointLocalFragment

    LoadListThread(WayPointLocalFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public final void run() {
        try {
            fragment.listAdapter = new WayPointAdapter(fragment.getActivity(), fragment.wayPointManager.queryAll());
            fragment.handler.sendEmptyMessage(0);
        } catch (Exception e) {
        }
    }

    final WayPointLocalFragment fragment;
}
