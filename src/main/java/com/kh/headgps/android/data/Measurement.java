/*
 * Holds a stroke color and a line width as text, storing copies of non-null values.
 */
package com.kh.headgps.android.data;

public final class Measurement {
	
	private String strokeColor;
	private String lineWidth;
	
	
	public final String getStrokeColor() {
		return strokeColor;
	}
	
	
	public final void setStrokeColor(String s) {
		strokeColor = s != null ? new String(s) : null;
	}
	
	
	public final String getLineWidth() {
		return lineWidth;
	}
	
	
	/**
	 * A null width is stored as the string "0" rather than null, unlike setStrokeColor.
	 */
	public final void setLineWidth(String s) {
		lineWidth = s != null ? new String(s) : "0";
	}
}
