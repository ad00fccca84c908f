/*
 * Pairs a name and description with a WayPoint and a Placemark, and makes the pairing Parcelable
 * so it can travel in Android parcels. writeToParcel flattens the strings and the way point's
 * fields, and WayPointPlacemarkCreator reads them back in the same order. The placemark never
 * enters the parcel: it is stored in the shared static field during writeToParcel and picked up
 * from there in createFromParcel.
 */
package com.kh.headgps.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WayPointPlacemark implements Parcelable {
	private String name = "";
	private String description = "";
	private WayPoint wayPoint;
	private Placemark placemark;
	
	// The parcel carries the strings and the way point; the placemark is handed over through this field.
	static Placemark parcelPlacemark;
	
	public static final Parcelable.Creator CREATOR = new WayPointPlacemarkCreator();
	
	/**
	 * The copy is shallow: the setters copy the strings, but the new object shares the same
	 * WayPoint and Placemark instances.
	 */
	public Object clone() {
		WayPointPlacemark wpp = new WayPointPlacemark();
		
		wpp.setName(name);
		wpp.setDescription(description);
		wpp.setWayPoint(wayPoint);
		wpp.setPlacemark(placemark);
		
		return wpp;
	}
	
	public final Placemark getPlacemark() {
		return placemark;
	}
	
	
	public final String getName() {
		return name;
	}
	
	
	public final WayPoint getWayPoint() {
		return wayPoint;
	}
	
	
	public final String getDescription() {
		return description;
	}
	
	
	public final void setName(String n) {
		// A null name stays null rather than falling back to the empty default.
		name = n != null ? new String(n) : null;
	}
	
	
	public final void setDescription(String d) {
		description = d != null ? new String(d) : null;
	}
	
	
	public final void setPlacemark(Placemark p) {
		placemark = p;
	}
	
	public final void setWayPoint(WayPoint wp) {
		wayPoint = wp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	    dest.writeString(description);
	    // The 1/0 flag tells the creator whether way point fields follow. The field order below
	    // must match the reads in createFromParcel exactly, or each later value lands in the wrong
	    // setter.
	    dest.writeInt(wayPoint != null ? 1 : 0);
	    if (wayPoint != null) {
	    	dest.writeString(wayPoint.getName());
	    	dest.writeString(wayPoint.getDescription());
	    	dest.writeInt(wayPoint.getIndex());
	    	dest.writeString(wayPoint.getAddress());
	    	dest.writeString(wayPoint.getCity());
	    	dest.writeString(wayPoint.getRegion());
	    	dest.writeString(wayPoint.getCountry());
	    	dest.writeString(wayPoint.getPostcode());
	    	dest.writeString(wayPoint.getPhone());
	    	dest.writeString(wayPoint.getFax());
	    	dest.writeString(wayPoint.getEmail());
	    	dest.writeString(wayPoint.getWebsite());
	    	dest.writeStringList(wayPoint.getChildren());
	    }
	    
	    // Each write replaces the shared placemark, so a later read receives whichever placemark
	    // was written last, from any instance.
	    parcelPlacemark = placemark;
	}
	  
	  
}
