/*
 * Handler that copies a CompassFragment's fields into its TextViews. Message 0 shows the GPS
 * strings, message 1 the heading and direction name, and other codes are ignored.
 */
package com.kh.headgps.android;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CompassHandler extends Handler {
	WeakReference fragmentRef;

	CompassHandler(CompassFragment compassFragment) {
		fragmentRef = new WeakReference<CompassFragment>(compassFragment);
	}

	@Override
    public final void handleMessage(Message message) {
		// Once the weakly held fragment has been collected, its messages are dropped.
		final CompassFragment fragment = (CompassFragment) fragmentRef.get();
		if (fragment == null) {
			return;
		}
		switch (message.what) {
		case 0:
			fragment.longitudeText.setText(fragment.longitude);
			fragment.latitudeText.setText(fragment.latitude);
			fragment.altitudeText.setText(fragment.altitude);
			fragment.speedText.setText(fragment.speed);
			fragment.timeText.setText(fragment.time);
			fragment.gpsStatusText.setText(fragment.gpsStatus);
			break;
		case 1:
			fragment.directionText.setText(fragment.direction);
			fragment.degreeText.setText(String.valueOf(fragment.degree));
			break;
		default:
			break;
		}
	}
}
