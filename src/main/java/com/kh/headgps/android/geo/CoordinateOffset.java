package com.kh.headgps.android.geo;

/**
 * The offset of a position from the offset database (headgpsfile): the two keys it was looked up
 * by (startTimeStamp, endTimeStamp), the offsets as read (latitude, longitude, as text), and the
 * offsets as numbers (latitudeOffset, longitudeOffset) that the receivers add to a raw fix.
 */
public class CoordinateOffset {

	private Double startTimeStamp;
	private Double endTimeStamp;
	private String latitude;
	private String longitude;
	private Double latitudeOffset;
	private Double longitudeOffset;

	public Double getStartTimeStamp() {
		return startTimeStamp;
	}

	public void setStartTimeStamp(Double startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}

	public Double getEndTimeStamp() {
		return endTimeStamp;
	}

	public void setEndTimeStamp(Double endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Double getLatitudeOffset() {
		return latitudeOffset;
	}

	public void setLatitudeValue(Double latitudeOffset) {
		this.latitudeOffset = latitudeOffset;
	}

	public Double getLongitudeOffset() {
		return longitudeOffset;
	}

	public void setLongitudeValue(Double longitudeOffset) {
		this.longitudeOffset = longitudeOffset;
	}
}
