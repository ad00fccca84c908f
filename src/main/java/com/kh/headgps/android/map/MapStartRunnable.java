/*
 * Runnable whose only work is starting OpenStreetMap's loadingAnimation when it is executed.
 */
package com.kh.headgps.android.map;

final class MapStartRunnable implements Runnable {
	
	final OpenStreetMap map;
	
	MapStartRunnable(OpenStreetMap provider) {
		map = provider;
	}

	@Override
	public final void run() {
		map.loadingAnimation.start();
	}
	
}
