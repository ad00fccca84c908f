/*
 * Background job that writes tracks and then waypoints to the given path through ConfigFragment.
 * An exception in the track step skips the waypoint step, and any exception cancels the shared
 * progress dialog rather than leaving it up.
 */
package com.kh.headgps.android.settings;

final class ImportFileRunnable implements Runnable {
    final ConfigFragment fragment;

    private final String path;

    ImportFileRunnable(ConfigFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            ConfigFragment.exportTracks(this.fragment, this.path);
            ConfigFragment.exportWayPoints(this.fragment, this.path);
        } catch (Exception e) {
            this.fragment.progressDialog.cancel();
        }
    }
}
