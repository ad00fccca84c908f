package com.kh.headgps.android.model;

/**
 * One row of the offline map table (mapoffline_table, OfflineMapDao): the map kind, the city's
 * shown name, the package path and the download state (0 none, 1 unfinished, 2 done, 3 running).
 */
public class DownloadRecord {

	private int id;
	private String mapType;
	private String mapName;
	private String mapPath;
	private int mapStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapPath() {
		return mapPath;
	}

	public void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}

	public int getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(int mapStatus) {
		this.mapStatus = mapStatus;
	}
}
