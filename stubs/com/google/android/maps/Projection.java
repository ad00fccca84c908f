/*
 * Stand-in for the Google Maps v1 add-on's Projection: converts between geo points and pixels of
 * its MapView with a Web-Mercator scale of 256 * 2^zoom pixels around the world, the centre of the
 * view showing the map's centre point. toPixels and fromPixels are each other's inverse.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize(mapView.zoom);
		GeoPoint center = mapView.center;
		out.x = (int) Math.round((worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6())) * size + mapView.getWidth() / 2.0);
		out.y = (int) Math.round((worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6())) * size + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize(mapView.zoom);
		GeoPoint center = mapView.center;
		double wx = worldX(center.getLongitudeE6()) + (x - mapView.getWidth() / 2.0) / size;
		double wy = worldY(center.getLatitudeE6()) + (y - mapView.getHeight() / 2.0) / size;
		double longitude = wx * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	public static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	/** Longitude as a fraction of the world's width, 0 at -180 degrees. */
	public static double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0;
	}

	/** Latitude as a fraction of the world's height, 0 at the top (Mercator). */
	public static double worldY(int latitudeE6) {
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
