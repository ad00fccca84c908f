/*
 * Back control for SharedTrackFragment that pops the host activity's fragment back stack, which
 * returns to the previous fragment.
 */
package com.kh.headgps.android.track;

import android.view.View;
import android.view.View.OnClickListener;

final class NavigateHostListener implements OnClickListener {
	final SharedTrackFragment fragment;
	
	NavigateHostListener(SharedTrackFragment fragment) {
		this.fragment = fragment;
	}
	@Override public final void onClick(View v) {
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
