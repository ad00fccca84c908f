/*
 * Reads the latitude degree, minute, second and hemisphere wheels of the given GeoInputFragment
 * when scrolling stops. It turns them into a signed decimal-degree string and writes that to the
 * fragment's latitude text field.
 */
package com.kh.headgps.android.waypoint;

import java.text.DecimalFormat;

import com.kh.headgps.android.View.wheel.OnWheelScrollListener;

final class LongitudeWheelListener implements OnWheelScrollListener
{
	final GeoInputFragment fragment;
	
	LongitudeWheelListener(GeoInputFragment inputFragment) {
		this.fragment = inputFragment;
	}
	
	@Override
	public final void onScrollingFinished() {
		Integer degrees = Integer.valueOf(fragment.latitudeDegrees.getCurrentItem());
		// Minutes count as 1/60 of a degree and seconds as 1/3600, so 45° 15' 36" sums to 45.26
		// and is formatted as "45.260000".
		Double minutes = Double.valueOf(fragment.latitudeMinutes.getCurrentItem()) / 60;
		Double seconds = Double.valueOf(fragment.latitudeSeconds.getCurrentItem()) / 3600;
		
		DecimalFormat format = new DecimalFormat("0.000000");
		String latitude = "";
		int hemisphere = fragment.latitudeHemisphere.getCurrentItem();
		if (hemisphere == 0) {
			latitude = format.format(degrees + minutes + seconds);
		}
		else {
			latitude = format.format(-1 * (degrees + minutes + seconds));
		}
		fragment.latitudeText.setText(latitude);
	}
}
