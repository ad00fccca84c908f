/*
 * Holds a named route with a description and untyped lists of waypoints and placemarks. The lists
 * are kept by reference: setters adopt the caller's list and getters return the live one.
 */
package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

public final class Route {
	private String name;
	/**
	 * Starts as an empty string, but setDescription(null) stores null, so callers cannot rely on
	 * it being non-null.
	 */
	private String description = "";
	private List waypoints = new LinkedList();
	private List placemarks = new LinkedList();
	
	
	public final List getPlacemarks() {
		return placemarks;
	}
	
	
	public final void setDescription(String desc) {
		description = desc != null ? new String(desc) : null;
	}
	
	
	public final void setPlacemarks(List p) {
		placemarks = p;
	}
	
	
	public final String getDescription() {
		return description;
	}
	
	
	public final void setName(String name) {
		this.name = name != null ? new String(name) : null;
	}
	
	
	public final void setWaypoints(List wp) {
		waypoints = wp;
	}
	
	
	public final List getWaypoints() {
		return waypoints;
	}
	
	
	public final String getName() {
		return name;
	}
}
