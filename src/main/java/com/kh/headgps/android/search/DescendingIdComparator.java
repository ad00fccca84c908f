/*
 * Orders Integer row positions from largest to smallest, so clearSelection can remove them without
 * shifting later indices; equal values compare as 1.
 */
package com.kh.headgps.android.search;

import java.util.Comparator;

final class DescendingIdComparator implements Comparator {
	final SearchResultAdapter adapter;
	
	DescendingIdComparator(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		Integer id1 = (Integer) arg0;
		Integer id2 = (Integer) arg1;

		int result;
		if (id1.intValue() > id2.intValue()) {
			result = -1;
		} else {
			result = 1;
		}

		return result;
	}
}
