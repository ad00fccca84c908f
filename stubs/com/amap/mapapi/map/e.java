/*
 * Stand-in for the AMap SDK's map controller (lettered e): moves and zooms its MapView. a(int) sets
 * the zoom, a(GeoPoint) the centre, b(GeoPoint) moves to a point (at once, without animation),
 * a(int, int) zooms to a latitude/longitude span and a(List) frames a list of geo points. The
 * callers also use setCenter and animateTo.
 */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;
import com.google.android.maps.Projection;

import java.util.List;

public class e {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 19;

	private final MapView mapView;

	e(MapView mapView) {
		this.mapView = mapView;
	}

	public void a(int zoomLevel) {
		mapView.moveTo(mapView.center, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel)));
	}

	public void a(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	public void b(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	public void setCenter(GeoPoint point) {
		a(point);
	}

	public void animateTo(GeoPoint point) {
		b(point);
	}

	/**
	 * Takes the highest zoom at which the given latitude and longitude spans (microdegrees) around
	 * the current centre fit in the view.
	 */
	public void a(int latSpanE6, int lonSpanE6) {
		GeoPoint center = mapView.center;
		double spanX = Math.abs(Projection.worldX(lonSpanE6 / 2) - Projection.worldX(-lonSpanE6 / 2)) * 256.0;
		double spanY = Math.abs(Projection.worldY(center.b() + latSpanE6 / 2) - Projection.worldY(center.b() - latSpanE6 / 2)) * 256.0;
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (spanX * Math.pow(2, zoom) > mapView.getWidth() || spanY * Math.pow(2, zoom) > mapView.getHeight())) {
			zoom--;
		}
		mapView.moveTo(center, zoom);
	}

	/** Centres the view on the middle of the points' bounding box and zooms so that all of them show. */
	public void a(List<GeoPoint> points) {
		int minLat = points.get(0).b();
		int maxLat = minLat;
		int minLon = points.get(0).a();
		int maxLon = minLon;
		for (GeoPoint point : points) {
			minLat = Math.min(minLat, point.b());
			maxLat = Math.max(maxLat, point.b());
			minLon = Math.min(minLon, point.a());
			maxLon = Math.max(maxLon, point.a());
		}
		a(new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2));
		a(maxLat - minLat, maxLon - minLon);
	}
}
