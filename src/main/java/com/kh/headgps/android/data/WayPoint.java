/*
 * Holds a waypoint's name, description, index, address and contact details, and a list of child
 * strings. Most address and contact setters replace null with the string "0". setName,
 * setDescription and setWebsite store exactly what they are given, and setAddress keeps null as
 * null. clone copies every field by going through these same setters.
 */
package com.kh.headgps.android.data;

import java.util.LinkedList;
import java.util.List;

public final class WayPoint {
	private String name;
	private String description;
    private int index;
	private String address;
	private String city;
    private String region;
	private String country;
	private String postcode;
    private String phone;
	private String fax;
	private String email;
    private String website;
    /**
     * Starts as an empty LinkedList; setChildren replaces the reference and getChildren returns it
     * directly.
     */
    private List<String> children = new LinkedList<String>();
	
    
    public final String getName() {
    	return name;
    }
    
    
    public final void setIndex(int i) {
    	index = i;
    }
    
    
    public final void setName(String wptName) {
    	name = wptName;
    }
    
    
    public final void setChildren(List<String> c) {
    	children = c;
    }
    
    
    public final String getDescription() {
    	return description;
    }
    
    
    public final void setDescription(String wptDesc) {
    	description = wptDesc;
    }
    
    
    public final List<String> getChildren() {
    	return children;
    }
    
    
    public final void setAddress(String a) {
    	address = a != null ? new String(a) : null;
    }
    
    
    /**
     * Each field goes through its setter, so a null city, region, country, postcode, phone, fax or
     * email here becomes "0" in the copy. For example, city == null gives wp.getCity() equal to
     * "0". The children list is passed by reference, so the copy and the original share one list.
     */
    public final Object clone() {
    	WayPoint wp = new WayPoint();
    	
    	wp.setName(name);
    	wp.setDescription(description);
    	wp.setIndex(index);
    	wp.setAddress(address);
    	wp.setCity(city);
        wp.setRegion(region);
        wp.setCountry(country);
        wp.setPostcode(postcode);
        wp.setPhone(phone);
	    wp.setFax(fax);
    	wp.setEmail(email);
        wp.setWebsite(website);
        
        wp.setChildren(children);
    	
    	return wp;
    }

    
    public final int getIndex() {
    	return index;
    }
    
    
    public final void setCity(String c) {
    	city = c != null ? new String(c) : "0";
    }
    
    
    public final String getAddress() {
		return address;
	}

    
	public final void setRegion(String r) {
		region = r != null ? new String(r) : "0";
	}

	
	public final String getCity() {
		return city;
	}

	
	public final void setCountry(String c) {
		country = c != null ? new String(c) : "0";
	}

	
	public final String getRegion() {
		return region;
	}

	
	public final void setPostcode(String p) {
		postcode = p != null ? new String(p) : "0";
	}

	
	public final String getCountry() {
		return country;
	}

	
	public final void setPhone(String p) {
		phone = p != null ? new String(p) : "0";
	}

	
	public final String getPostcode() {
		return postcode;
	}

	
    public final void setFax(String f) {
    	fax = f != null ? new String(f) : "0";
    }

    
	public final String getPhone() {
		return phone;
	}

	
	public final void setEmail(String e) {
		email = e != null ? new String(e) : "0";
	}

	
	public final String getFax() {
		return fax;
	}
	
	
	public final void setWebsite(String w) {
		website = w;
	}
	
	
	public final String getEmail() {
		return email;
	}
	
	
	public final String getWebsite() {
		return website;
	}
}
