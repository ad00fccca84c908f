/*
 * Background thread that turns the fragment's azimuth into a whole-degree heading and a direction
 * name, then posts message 1 so the handler shows them.
 */
package com.kh.headgps.android;

import com.kh.headgps.android.export.DirectionUtil;

final class AddressLookupThread extends Thread {
	final CompassFragment fragment;

	AddressLookupThread(CompassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public final void run() {
		try {
			float azimuth2 = (fragment.azimuth * -1);
			// Adding 720 keeps the value positive before the modulo: an azimuth of 90 gives
			// (−90+720)%360 = 270.
			fragment.degree = (int) (( azimuth2 + 720 ) % 360);
			fragment.direction = DirectionUtil.getDirectionName(fragment.getActivity(), fragment.degree);

			fragment.handler.sendEmptyMessage(1);
		} catch (Exception e) {
		}
	}
}
