/*
 * Holds a document's title, description, author and its WayPointFolder items. The string setters
 * store a fresh copy of non-null text and keep null as null, while title, description and author
 * start as empty strings.
 */
package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

public final class Document {

	private String title = "";
    private String description = "";
    private String author = "";
    /**
     * Starts as an empty LinkedList; setItems swaps in the caller's list and getItems returns the
     * live list, so both sides share it.
     */
    private List<WayPointFolder> items = new LinkedList<WayPointFolder>();    
    
    
    public final String getDescription() {
    	return description;
    }
    
    
    public final void setItems(List<WayPointFolder> i) {
    	items = i;
    }
    
    
    public final void setTitle(String t) {
    	title = t != null ? new String(t) : null;
    }
    
    
    public final String getAuthor() {
    	return author;
    }
    
    
    public final void setDescription(String d) {
    	description = d != null ? new String(d) : null;
    }
    
    
    public final List<WayPointFolder> getItems() {
    	return items;
    }
    
    
    public final void setAuthor(String a) {
    	author = a != null ? new String(a) : null;
    }
}
