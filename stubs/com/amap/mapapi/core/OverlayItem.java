/*
 * Stand-in for the AMap SDK's OverlayItem: one marker of an itemized overlay (map.a_2), a geo point
 * with a title and a snippet. b() gives the title, c() the snippet and d() the point.
 */
package com.amap.mapapi.core;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String b() {
		return title;
	}

	public String c() {
		return snippet;
	}

	public GeoPoint d() {
		return point;
	}
}
