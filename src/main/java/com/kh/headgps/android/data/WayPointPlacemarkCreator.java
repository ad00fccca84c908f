/*
 * Rebuilds a WayPointPlacemark by reading values in exactly the order writeToParcel wrote them,
 * and lets Parcel create typed arrays of it.
 */
package com.kh.headgps.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class WayPointPlacemarkCreator implements Parcelable.Creator {

@Override
public final Object createFromParcel(Parcel source) {
	WayPointPlacemark r = new WayPointPlacemark();
	
	r.setName(source.readString());
	r.setDescription(source.readString());
	
	// Any flag other than 1 leaves the way point null, matching the 0 written for a missing one.
	if (source.readInt() == 1) {
		WayPoint wp = new WayPoint();
		wp.setName(source.readString());
		wp.setDescription(source.readString());
		wp.setIndex(source.readInt());
		wp.setAddress(source.readString());
		wp.setCity(source.readString());
		wp.setRegion(source.readString());
		wp.setCountry(source.readString());
		wp.setPostcode(source.readString());
		wp.setPhone(source.readString());
		wp.setFax(source.readString());
		wp.setEmail(source.readString());
		wp.setWebsite(source.readString());
		wp.setChildren(source.createStringArrayList());
		r.setWayPoint(wp);
	}
	// The placemark comes from the static field set by the most recent writeToParcel, not from the
	// parcel itself.
	r.setPlacemark(WayPointPlacemark.parcelPlacemark);
	
	return r;
}

@Override
public final Object[] newArray(int size) {
	return new WayPointPlacemark[size];
}
}
