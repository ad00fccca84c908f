/*
 * Background thread that builds a WayPointLocalAdapter from every record returned by
 * trackStore.queryAll and stores it on the list fragment. It then posts code 0, which
 * TrackListHandler handles by attaching that adapter; nothing is posted if the query throws.
 */
package com.kh.headgps.android.track;

import com.kh.headgps.android.View.WayPointLocalAdapter;

// 加载轨迹列表线程
final class LoadTrackListThread extends Thread {
    final TrackListFragment listFragment;

    LoadTrackListThread(TrackListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void run() {
        try {
            listFragment.localAdapter = new WayPointLocalAdapter(listFragment.getActivity(), listFragment.trackStore.queryAll());
            listFragment.adapter.sendEmptyMessage(0);
        } catch (Exception e) {
        }
    }
}
