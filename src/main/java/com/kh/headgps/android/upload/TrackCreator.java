/*
 * Rebuilds a Track from a parcel by reading the sixteen strings in the order Track.writeToParcel
 * wrote them. It then reads the byte array, stores it in the static Track.recordData and wraps it
 * in a new in-memory stream for the track.
 */
package com.kh.headgps.android.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;

final class TrackCreator implements Parcelable.Creator 
{
  public final Object createFromParcel(Parcel p) { 
  Track track = new Track(); 
  track.name = p.readString();
  track.endTime = p.readString();
  track.startTime = p.readString();
  track.distance = p.readString();
  track.duration = p.readString();
  track.startPoint = p.readString();
  track.endPoint = p.readString();
  track.pointCount = p.readString();
  track.maxSpeed = p.readString();
  track.avgSpeed = p.readString();
  track.remark = p.readString();
  track.elevation = p.readString();
  track.weather = p.readString();
  track.location = p.readString();
  track.device = p.readString();
  track.note = p.readString();

  Track.recordData = p.createByteArray(); 
  track.dataStream = new ByteArrayInputStream(Track.recordData); 

  return track; 
  } 

/**
 * Returns a typed Track array so that Android can fill arrays of parceled tracks.
 */
public final Object[] newArray(int size) {
    return (Object[]) new Track[size];
 } 
  
}
