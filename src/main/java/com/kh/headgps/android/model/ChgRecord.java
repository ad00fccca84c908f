package com.kh.headgps.android.model;

/**
 * One row of the track table (TrackDao): a saved track .chg file with its name, description,
 * distance, record and start times, whether it is a folder with photos (booleanPhoto), and the
 * server id (lastModified), upload state (status) and guid (message) columns.
 */
public class ChgRecord {

	private int id;
	private String fileName;
	private String filePath;
	private String lastModified;
	private String trackName;
	private String description;
	private String distance;
	private String recordTime;
	private String startTime;
	private String booleanPhoto;
	private String status;
	private String message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getBooleanPhoto() {
		return booleanPhoto;
	}

	public void setBooleanPhoto(String booleanPhoto) {
		this.booleanPhoto = booleanPhoto;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
