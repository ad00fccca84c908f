/*
 * Wraps a single text label; clone passes it through setLabel, so the copy holds its own string.
 */
package com.kh.headgps.android.data;

public final class Tag {
	private String label;
	
	
    public final String getLabel() {
    	return label;
    }
    
    
    public final void setLabel(String l) {
    	label = l != null ? new String(l) : null;
    }
    
	
    public final Object clone() {
    	Tag tag = new Tag();
    	
    	tag.setLabel(label);
    	
    	return tag;
    }
}
