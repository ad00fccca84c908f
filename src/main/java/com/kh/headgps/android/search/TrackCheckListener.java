/*
 * Copies the track check box's state into SearchFragment.trackChecked, which both click listeners
 * read when they choose queryType at click time.
 */
package com.kh.headgps.android.search;

import android.widget.CompoundButton;

final class TrackCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SearchFragment fragment;

	TrackCheckListener(SearchFragment searchFragment) {
		fragment = searchFragment;
	}

	public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton,
			boolean paramAnonymousBoolean) {

		if (paramAnonymousBoolean) {
			fragment.trackChecked = true;
		} else {
			fragment.trackChecked = false;
		}
	}
}
