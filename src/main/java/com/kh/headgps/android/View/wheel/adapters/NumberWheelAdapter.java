package com.kh.headgps.android.View.wheel.adapters;

import android.content.Context;

/**
 * Wheel rows 0 to max (both included), made by setup().
 */
public class NumberWheelAdapter extends WheelAdapter {

	private final int max;
	private String[] labels;

	public NumberWheelAdapter(Context context, int max) {
		super(context);
		this.max = max;
	}

	/**
	 * Makes the labels of the rows; call it before the adapter is given to a wheel.
	 */
	public void setup() {
		labels = new String[max + 1];
		for (int i = 0; i <= max; i++) {
			labels[i] = String.valueOf(i);
		}
	}

	@Override
	public int getItemsCount() {
		return labels.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return labels[index];
	}
}
