package com.kh.headgps.android.geo;

/**
 * One row of the map table (mapdb): a map provider (mapName: googleMap, aMap, openstreetMap), its
 * style (mapType: normal, satellite, vector, cycle) and two flags, enabled and selected (0 or 1).
 */
public class MapCenter {

	private int id;
	private String mapName;
	private String mapType;
	private int enabled;
	private int selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
