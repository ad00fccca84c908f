/*
 * Keeps the adapter's shared selected list in step with one row's checkbox: checking adds the
 * row's position, unchecking removes one matching entry.
 */
package com.kh.headgps.android.search;

import android.util.Log;
import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SearchResultAdapter adapter;
	
	private final ViewHolder holder;
	
	private final int position;
	
	CheckChangeListener(SearchResultAdapter adapter, ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton cbutton, boolean isChecked) {
		if (!holder.checkBox
				.isChecked()) {
			int pos = -1;
			// Scans the whole list, so if the position appears more than once, pos ends at the
			// last match and only that one entry is removed.
			for (int i = 0; i < adapter.selected.size(); i++) {
				try {
					if (((Integer) adapter.selected.get(i))
							.intValue() == position) {
						pos = i;
					}
				} catch (Exception ex) {
					Log.e(SearchResultAdapter.TAG, ex.toString());
				}
			}
			if (pos != -1) {
				adapter.selected.remove(pos);
			}
		} else {
			adapter.selected.add(Integer.valueOf(position));

		}
	}
}
