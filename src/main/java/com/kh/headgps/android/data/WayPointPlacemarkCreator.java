/*
 * Rebuilds a WayPointPlacemark by reading the two strings in the order writeToParcel wrote them,
 * name then description. It then attaches the objects left in WayPointPlacemark's static fields,
 * so it relies on a matching write having run first.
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
	
	r.setWayPoint(WayPointPlacemark.parcelWayPoint);
	r.setPlacemark(WayPointPlacemark.parcelPlacemark);
	
	return r;
}

@Override
public final Object[] newArray(int size) {
	return new WayPointPlacemark[size];
}
}
