package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

public final class WayPointFolder {
	
	private String name = "";
	private String description = "";
    private List<WayPointPlacemark> placemarks = new LinkedList<WayPointPlacemark>();
	
	
    public final String getName() {
    	return name;
    }
    
    
    public final void setName(String s) {
    	name = s != null ? new String(s) : null;
    }
    
    
    public final String getDescription() {
    	return description;
    }
    
    
    public final void setDescription(String d) {
    	description = d != null ? new String(d) : null;
    }
    
    
    public final void setPlacemarks(List<WayPointPlacemark> i) {
    	placemarks = i;
    }
    
    
    public final List<WayPointPlacemark> getPlacemarks() {
    	return placemarks;
    }
}
