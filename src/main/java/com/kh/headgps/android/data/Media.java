/*
 * Describes a media item by title, URL and keywords. The setters copy both the strings and the
 * keyword array, and clone relies on them to build a copy that shares nothing with the original.
 */
package com.kh.headgps.android.data;

public final class Media {

	private String title;
	private String url;
    private String[] keywords;

    
    public final String[] getKeywords() {
    	return keywords;
    }
    
    
    public final void setTitle(String s) {
    	title = s != null ? new String(s) : null;
    }
    
    
    /**
     * Builds a new array of the same length and copies each element; every element must be
     * non-null, because new String(null) throws NullPointerException.
     */
    public final void setKeywords(String k[]) {
    	if (k != null) {	
    		keywords = new String[k.length];
		
    		for (int i = 0; i < k.length; i++) {
    			keywords[i] = new String(k[i]);
    		}
    	} else {
    		keywords = null;
    	}
    }
    
    
    public final String getTitle() {
    	return title;
    }
    
    
    public final void setUrl(String s) {
    	url = s != null ? new String(s) : null;
    }
    
    
    public final Object clone() {
    	Media m = new Media();
    	
    	m.setKeywords(keywords);
    	m.setTitle(title);
    	m.setUrl(url);
    	
    	return m;
    }
}
