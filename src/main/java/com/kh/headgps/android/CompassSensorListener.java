/*
 * Turns each orientation reading into a normalised azimuth on the fragment, eases the compass
 * needle towards it and starts a heading-text update.
 */
package com.kh.headgps.android;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class CompassSensorListener implements SensorEventListener {
	final CompassFragment fragment;

	CompassSensorListener(CompassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
		// Negated and shifted by 720 to land in [0, 360): a reading of 30 gives (−30+720)%360 =
		// 330.
		float azimuth = sensorEvent.values[0] * -1;
		fragment.azimuth = ( azimuth + 720 ) % 360;

		float interpolatedAzimuth = 0;
		if (fragment.compassView != null && fragment.smoothedAzimuth != fragment.azimuth) {
			float currentAzimuth = fragment.azimuth;
			float previousAzimuth = fragment.smoothedAzimuth;

			// turn the short way around the circle
			if (currentAzimuth - previousAzimuth > 180) {
				currentAzimuth -= 360;
			} else if (currentAzimuth - previousAzimuth < -180) {
				currentAzimuth += 360;
			}

			// Example: previous 350 and current 10 give 10−350 = −340, so current becomes 370 and
			// delta is +20.
			float delta = currentAzimuth - previousAzimuth;
			float clampedDelta = delta;
			if (Math.abs(delta) > 1) {
				clampedDelta = delta > 0 ? 1 : -1;
			}

			// move the needle part of the way towards the new heading
			interpolatedAzimuth = previousAzimuth
					+ (fragment.interpolator.getInterpolation((Math.abs(clampedDelta) > 1) ? 0.4f : 0.3f) * delta);
			// The step is the interpolator's value at the chosen fraction times the whole delta.
			// The default AccelerateInterpolator squares its input, so 0.3 gives 0.09 and a delta
			// of +20 moves 350 to 351.8. The sum is then wrapped back into [0, 360).
			interpolatedAzimuth = (interpolatedAzimuth + 720) % 360;
			fragment.smoothedAzimuth = interpolatedAzimuth;
		}
		// Runs on every event, even when the angle is unchanged, redrawing at the last smoothed
		// value.
		fragment.compassView.setAngle(fragment.smoothedAzimuth);

		// A new thread per reading computes the degree text away from this sensor callback.
		new AddressLookupThread(fragment).start();
	}
}
