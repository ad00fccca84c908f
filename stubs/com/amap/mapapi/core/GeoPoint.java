/*
 * Stand-in for the AMap SDK's GeoPoint: a latitude/longitude pair in microdegrees, equal to another
 * point with the same two values. a() gives the longitude and b() the latitude; the callers also
 * read them as getLongitudeE6() and getLatitudeE6().
 */
package com.amap.mapapi.core;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int a() {
		return longitudeE6;
	}

	public int b() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof GeoPoint)) {
			return false;
		}
		GeoPoint point = (GeoPoint) other;
		return point.latitudeE6 == latitudeE6 && point.longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}
}
