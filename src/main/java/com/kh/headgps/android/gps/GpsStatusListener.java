/*
 * GPS status listener that sets GpsTracker.satelliteCount from the latest status report;
 * sendLocation then attaches that count to each point it sends.
 */
package com.kh.headgps.android.gps;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

/**
 * 此类主要实现GPS操作的监听事件。
 */
final class GpsStatusListener implements GpsStatus.Listener {
	final GpsTracker tracker;

	GpsStatusListener(GpsTracker tracker) {
		this.tracker = tracker;
	}

	/** {@inheritDoc} */
	@Override
	public final void onGpsStatusChanged(int event) {
		switch (event) {
		case 4:
			GpsStatus gpsStatus = tracker.locationManager
					.getGpsStatus((GpsStatus) null);
			int maxSatellite = gpsStatus.getMaxSatellites();
			Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
			// Only event code 4 recounts. The count restarts at zero, and the loop stops once the
			// count passes getMaxSatellites, so the count is at most max + 1.
			tracker.satelliteCount = 0;
			while ((iterator.hasNext()) && (tracker.satelliteCount <= maxSatellite)) {

				iterator.next();
				tracker.satelliteCount++;

			}
		}
	}
}
