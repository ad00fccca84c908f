/*
 * Rebuilds a Waypoint from a parcel in the order Waypoint.writeToParcel used. It reads nine
 * strings, then the byte array, which it keeps in Waypoint.recordData and wraps in a new stream,
 * then note.
 */
package com.kh.headgps.android.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;

final class WaypointCreator implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel p) { 
  Waypoint waypoint = new Waypoint(); 
  waypoint.name = p.readString();
  waypoint.endTime = p.readString();
  waypoint.latitude = p.readString();
  waypoint.longitude = p.readString();
  waypoint.altitude = p.readString();
  waypoint.address = p.readString();
  waypoint.region = p.readString();
  waypoint.type = p.readString();
  waypoint.photoPath = p.readString();
  // The array has to be read before note; swapping these two reads would misread both values.
  Waypoint.recordData = p.createByteArray(); 
  waypoint.dataStream = new ByteArrayInputStream(Waypoint.recordData); 
  waypoint.note = p.readString();

  return waypoint; 
  } 

public final Object[] newArray(int size) {
    return (Object[]) new Waypoint[size];
  } 
}
