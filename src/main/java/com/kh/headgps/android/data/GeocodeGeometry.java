package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

/** One geocoding &lt;geometry&gt;: its locations as Links (name = lat, url = lng) and its location_type. */
public final class GeocodeGeometry {
	
	private List<Link> links = new LinkedList<Link>();
	private String locationType;
	
	
	public final void setLocation(Link l) {
		if (l != null) {
			links.add((Link) l.clone());
		}
	}
	
	
	public final List<Link> getLinks() {
		return links;
	}
	
	
	public final void setLocationType(String t) {
		locationType = t != null ? new String(t) : null;
	}
	
	
	public final Object clone() {
		GeocodeGeometry g = new GeocodeGeometry();
		
		for (Link l : links) {
			g.setLocation(l);
		}
		g.setLocationType(locationType);
		
		return g;
	}
}
