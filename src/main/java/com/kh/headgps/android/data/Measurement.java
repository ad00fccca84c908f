package com.kh.headgps.android.data;

public final class Measurement {
	
	private String name;
	private String value;
	
	
	public final String getName() {
		return name;
	}
	
	
	public final void setName(String s) {
		name = s != null ? new String(s) : null;
	}
	
	
	public final String getValue() {
		return value;
	}
	
	
	public final void setValue(String s) {
		value = s != null ? new String(s) : "0";
	}
}
