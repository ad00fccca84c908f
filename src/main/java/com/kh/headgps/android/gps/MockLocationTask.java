/*
 * Timer task that produces a fake fix on each run. It steps the tracker's mock longitude by 0.001
 * and latitude by 0.0005, raises speed by 0.1, and then passes the Location through the same steps
 * as a real fix.
 */
package com.kh.headgps.android.gps;

import android.location.Location;

import java.util.TimerTask;

/**
 * 实现模拟的GPS坐标信息。
 */
final class MockLocationTask extends TimerTask {
	final GpsTracker tracker;

	MockLocationTask(GpsTracker tracker) {
		this.tracker = tracker;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		tracker.mockLongitude += 0.001;
		tracker.mockLatitude += 5.0E-4;
		tracker.mockSpeed += 0.1F;
		Location mockLocation = new Location("gps");
		mockLocation.setLongitude(tracker.mockLongitude);
		mockLocation.setLatitude(tracker.mockLatitude);
		mockLocation.setTime(System.currentTimeMillis());
		mockLocation.setSpeed(tracker.mockSpeed);
		// Every mock fix has accuracy 45 and altitude 0.
		mockLocation.setAccuracy(45.0F);
		mockLocation.setAltitude(0.0D);
		tracker.locateCount += 1;
		tracker.lastLocation = mockLocation;
		tracker.firstFix = false;
		tracker.handleLocation(mockLocation);
	}
}
