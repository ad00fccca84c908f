/*
 * Holds one placemark's text, measured values kept as strings, an index, an optional Measurement
 * and a list of Tags. The speed, distance, duration and elevation setters turn null into "0",
 * while the text setters keep null.
 */
package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

public final class Placemark {
	
	private String name;
	private String description;
	private String snippet;
	private String elevation;
	private String duration;
	private String distance;
	private String speed;
	private String area;
	/**
	 * A primitive int, so it is 0 until setIndex runs; getIndex autoboxes it and never returns
	 * null.
	 */
	private int index;
	private Measurement metric;
	
	private List<Tag> tags = new LinkedList<Tag>();
	
	
	
	public final String getName() {
		return name;
	}
	
	
	public final void setName(String n) {
		name = n;
	}
	
	
	public final void setMetric(Measurement m) {
		metric = m;
	}
	
	
	/**
	 * Stores a clone of the tag, so later changes to t do not reach this list. Returns false for a
	 * null tag or when cloning or adding throws, which is swallowed; otherwise it returns
	 * List.add's result.
	 */
	public final boolean addTag(Tag t) {
		if (t != null) {
			try {
				return tags.add((Tag) t.clone());
			}
			catch (Exception e) {
			}
		}
		
		return false;
	}
	
	
	public final void setIndex(int i) {
		index = i;
	}
	
	
	public final Integer getIndex() {
		return index;
	}
	
	
	public final void setDescription(String desc) {
		description = desc != null ? new String(desc) : null;
	}
	
	
	public final String getDescription() {
		return description;
	}
	
	
	public final void setSnippet(String snip) {
		snippet = snip != null ? new String(snip) : null;
	}
	
	
	public final String getSnippet() {
		return snippet;
	}
	
	
	public final void setArea(String a) {
		area = a != null ? new String(a) : null;
	}
	
	
	public final String getArea() {
		return area;
	}
	
	
	public final void setSpeed(String s) {
		speed = s != null ? new String(s) : "0";
	}

	
	public final String getSpeed() {
		return speed;
	}
	
	
	public final void setDistance(String d) {
		distance = d != null ? new String(d) : "0";
	}
	
	
	public final String getDistance() {
		return distance;
	}
	
	
	public final void setDuration(String d) {
		duration = d != null ? new String(d) : "0";
	}
	
	
	public final String getDuration() {
		return duration;
	}
	
	
	public final void setElevation(String e) {
		elevation = e != null ? new String(e) : "0";
	}
	
	
	public final String getElevation() {
		return elevation;
	}
	
	
	public final Measurement getMetric() {
		return metric;
	}
	
	
	public final List<Tag> getTags() {
		return tags;
	}
	
	
}
