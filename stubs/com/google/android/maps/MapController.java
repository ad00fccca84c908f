/*
 * Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView. animateTo
 * moves at once (there is no animation).
 */
package com.google.android.maps;

public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 19;

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.zoom);
	}

	public void setZoom(int zoomLevel) {
		mapView.moveTo(mapView.center, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel)));
	}

	/**
	 * Takes the highest zoom at which the given latitude and longitude spans (microdegrees) around
	 * the current centre fit in the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		GeoPoint center = mapView.center;
		double spanX = Math.abs(Projection.worldX(lonSpanE6 / 2) - Projection.worldX(-lonSpanE6 / 2)) * 256.0;
		double spanY = Math.abs(Projection.worldY(center.getLatitudeE6() + latSpanE6 / 2)
				- Projection.worldY(center.getLatitudeE6() - latSpanE6 / 2)) * 256.0;
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (spanX * Math.pow(2, zoom) > mapView.getWidth() || spanY * Math.pow(2, zoom) > mapView.getHeight())) {
			zoom--;
		}
		mapView.moveTo(center, zoom);
	}
}
