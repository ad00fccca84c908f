/*
 * Loads the track document and its photo paths from the application into the owner on a worker
 * thread. It posts code 0 once both are set, and code 10 when the application holds no document or
 * when anything throws. When the document is missing, the owner's fields are left unchanged.
 */
package com.kh.headgps.android.track;

/**
 * 加载当前轨迹信息
 * 
 */
final class LoadCurrentTrackThread extends Thread {
    final TrackDetailFragment owner;

    LoadCurrentTrackThread(TrackDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        try {
            if (owner.application.getWayPointDocument() == null) {
                owner.eventHandler
                        .sendEmptyMessage(10);
            } else {
                owner.trackInfo = owner.application.getWayPointDocument();
                owner.photoPaths = owner.application.getTrackNames();
                owner.eventHandler
                        .sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.eventHandler
                    .sendEmptyMessage(10);
        }
    }
}
