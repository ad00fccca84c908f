package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

public final class Folder {
	
	private String name = "";
    private List items = new LinkedList();
	
	
    public final String getName() {
    	return name;
    }
    
    
    public final void setName(String s) {
    	name = s != null ? new String(s) : null;
    }
    
    
    public final void setItems(List i) {
    	items = i;
    }
    
    
    public final List getItems() {
    	return items;
    }
}
