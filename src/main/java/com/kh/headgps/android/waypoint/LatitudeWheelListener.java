/*
 * Reads the longitude degree, minute, second and hemisphere wheels of the given GeoInputFragment
 * when scrolling stops. It turns them into a signed decimal-degree string and writes that to the
 * fragment's longitude text field.
 */
package com.kh.headgps.android.waypoint;

import java.text.DecimalFormat;

import com.kh.headgps.android.View.wheel.OnWheelScrollListener;

final class LatitudeWheelListener implements OnWheelScrollListener {
	
	final GeoInputFragment fragment;
	
	LatitudeWheelListener(GeoInputFragment inputFragment) {
		this.fragment = inputFragment;
	}
	
	@Override
	public final void onScrollingFinished() {
		Integer degrees = Integer.valueOf(fragment.longitudeDegrees.getCurrentItem());
		Double minutes = Double.valueOf(fragment.longitudeMinutes.getCurrentItem()) / 60;
		Double seconds = Double.valueOf(fragment.longitudeSeconds.getCurrentItem()) / 3600;
		
		DecimalFormat format = new DecimalFormat("0.000000");
		String longitude = "";
		int hemisphere = fragment.longitudeHemisphere.getCurrentItem();
		// Hemisphere item 0 keeps the sign and any other item negates it, so 12° 30' 0" with item
		// 1 gives "-12.500000".
		if (hemisphere == 0) {
			longitude = format.format(degrees + minutes + seconds);
		}
		else {
			longitude = format.format(-1 * (degrees + minutes + seconds));
		}
		fragment.longitudeText.setText(longitude);
	}
}
