/*
 * Stand-in for the Baidu location SDK's location result (lettered a_2): one fix, read as a() the
 * time ("yyyy-MM-dd HH:mm:ss", local time), b() the latitude, c() the longitude and d() the radius
 * (accuracy) in metres.
 */
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a_2 {

	private final String time;
	private final double latitude;
	private final double longitude;
	private final float radius;

	a_2(Location location) {
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.getAccuracy();
	}

	public String a() {
		return time;
	}

	public double b() {
		return latitude;
	}

	public double c() {
		return longitude;
	}

	public float d() {
		return radius;
	}
}
