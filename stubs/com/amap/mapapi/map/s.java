/*
 * Stand-in for the AMap SDK's projection (lettered s): converts between geo points and pixels of its
 * MapView with a Web-Mercator scale of 256 * 2^zoom pixels around the world, the centre of the view
 * showing the map's centre point; the Mercator arithmetic is the Google stand-in's Projection.
 * a(GeoPoint, Point) gives the pixel, a(int, int) the geo point; each is the other's inverse.
 */
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.google.android.maps.Projection;

public class s {

	private final MapView mapView;

	s(MapView mapView) {
		this.mapView = mapView;
	}

	public Point a(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = Projection.worldSize(mapView.zoom);
		GeoPoint center = mapView.center;
		out.x = (int) Math.round((Projection.worldX(in.a()) - Projection.worldX(center.a())) * size + mapView.getWidth() / 2.0);
		out.y = (int) Math.round((Projection.worldY(in.b()) - Projection.worldY(center.b())) * size + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint a(int x, int y) {
		double size = Projection.worldSize(mapView.zoom);
		GeoPoint center = mapView.center;
		double wx = Projection.worldX(center.a()) + (x - mapView.getWidth() / 2.0) / size;
		double wy = Projection.worldY(center.b()) + (y - mapView.getHeight() / 2.0) / size;
		double longitude = wx * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy))));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}
}
