/*
 * Pops the hosting activity's fragment back stack on click, returning from the search results
 * screen.
 */
package com.kh.headgps.android.search;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
	final SearchFragment2 fragment;
	
	BackClickListener2(SearchFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View arg0) {
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
