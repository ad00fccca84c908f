package com.kh.headgps.android.View.wheel.adapters;

import android.content.Context;

/**
 * Wheel rows showing the given words, in their order, made by setup().
 */
public class TextWheelAdapter extends WheelAdapter {

	private final String[] words;
	private String[] labels;

	public TextWheelAdapter(Context context, String[] words) {
		super(context);
		this.words = words;
	}

	/**
	 * Takes the words as the rows; call it before the adapter is given to a wheel.
	 */
	public void setup() {
		labels = words.clone();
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
