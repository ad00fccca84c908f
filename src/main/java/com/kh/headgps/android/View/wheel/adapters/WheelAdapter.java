package com.kh.headgps.android.View.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies the rows of a WheelView. A row is inflated from the item layout given to the
 * constructor, or is a plain TextView when that layout is 0; a TextView row shows getItemText.
 */
public abstract class WheelAdapter {

	protected final Context context;
	private final int itemResource;

	protected WheelAdapter(Context context) {
		this(context, 0);
	}

	protected WheelAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	/**
	 * @return the number of rows
	 */
	public abstract int getItemsCount();

	/**
	 * @return the text of the row at index
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Returns the view of the row at index, reusing convertView when given.
	 */
	public View getItemView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				view = new TextView(context);
			}
		}
		if (view instanceof TextView) {
			((TextView) view).setText(getItemText(index));
		}
		return view;
	}
}
