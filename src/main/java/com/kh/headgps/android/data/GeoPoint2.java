/*
 * Carries one point's position, motion and display values as boxed numbers and a label, so any
 * value can be left unset. Every setter stores its argument as given, with no range check or
 * copying.
 */
package com.kh.headgps.android.data;

public final class GeoPoint2 {

	/**
	 * All numeric fields start as null, meaning never set; a caller that unboxes a getter's result
	 * must check for null first, or unboxing throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private Double altitude;
	private Double distance;
	private Double accuracy;
	private Double bearing;
	private Double speed;
	private String label;
	private Double heading;
	private Integer zoom;
	private Double radius;
	
	
	public final Double getRadius() {
		return radius;
	}
	
	public final void setRadius(Double r) {
		radius = r;
	}
	
	public final void setZoom(Integer z) {
		zoom = z;
	}
	
	public final void setLabel(String l) {
		label = l;
	}
	
	
	public final Double getDistance() {
		return distance;
	}
	
	public final void setDistance(Double d) {
		distance = d;
	}
	
	
	public final Integer getZoom() {
		return zoom;
	}
	
	
	public final void setLatitude(Double lat) {
		latitude = lat;
	}
	
	
	public final Double getLatitude() {
		return latitude;
	}
	
	
	public final void setLongitude(Double lng) {
		longitude = lng;		
	}
	
	
	public final Double getLongitude() {
		return longitude;
	}
	
	
	public final void setAltitude(Double alt) {
		altitude = alt;
	}
	
	
	public final Double getAltitude() {
		return altitude;
	}
	
	
	public final void setAccuracy(Double acc) {
		accuracy = acc;
	}
	
	
	public final Double getBearing() {
		return bearing;
	}
	
	
	public final void setHeading(Double h) {
		heading = h;
	}
	
	
	public final String getLabel() {
		return label;
	}
	
	
	public final void setSpeed(Double s) {
		speed = s;
	}
	
	
	public final void setBearing(Double b) {
		bearing = b;
	}
}
