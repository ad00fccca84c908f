/*
 * Pairs a display name with a URL, storing copies of non-null strings and keeping null as null.
 */
package com.kh.headgps.android.data;

public final class Link {
	private String name;
    private String url;
	
    
	public final String getName() {
		return name;
	}
	
	public final void setName(String s) {
		name = s != null ? new String(s) : null;
	}
	
	
	public final String getUrl()  {
		return url;
	}
	
	
	public final void setUrl(String s ) {
		url = s != null ? new String(s) : null;
	}
	
	
	/**
	 * Builds the copy through the setters, so both strings are copied again.
	 */
	public Object clone() {
		Link l = new Link();
		
		l.setName(name);
		l.setUrl(url);
		
		return l;
	}
}
