/*
 * Runnable whose only work is starting MapAbc's loadingAnimation when it is executed.
 */
package com.kh.headgps.android.map;

final class MapAbcStartRunnable implements Runnable {

    final MapAbc mapAbc;

    MapAbcStartRunnable(MapAbc provider) {
        mapAbc = provider;
    }

    @Override
    public final void run() {
        mapAbc.loadingAnimation.start();
    }

}
