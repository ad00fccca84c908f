/*
 * LocationManager listener that passes each fix to GpsTracker. It counts the fix, stores it as
 * lastLocation, clears firstFix and calls handleLocation. When the provider is disabled, it calls
 * handleLocation with null, which does nothing there, and then clears lastLocation.
 */
package com.kh.headgps.android.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 此类主要实现GPS定位的位置变化监听事件。
 */
final class GpsLocationListener implements LocationListener {
	final GpsTracker tracker;

	GpsLocationListener(GpsTracker tracker) {
		this.tracker = tracker;
	}

	/** {@inheritDoc} */
	@Override
	public final void onLocationChanged(Location location) {
		tracker.locateCount += 1;
		tracker.lastLocation = location;
		tracker.firstFix = false;
		tracker.handleLocation(location);
	}

	/** {@inheritDoc} */
	@Override
	public final void onProviderDisabled(String provider) {
		tracker.handleLocation((Location) null);
		tracker.lastLocation = null;
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
