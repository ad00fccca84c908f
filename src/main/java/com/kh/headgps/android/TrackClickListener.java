/*
 * Opens the track tile target: each click passes a new TrackMainFragment to PageNavigator with the
 * owner's activity and flag false.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.track.TrackMainFragment;

final class TrackClickListener implements View.OnClickListener {

	final SecondFragment owner;
	
	TrackClickListener(SecondFragment sf)
	{
		super();
		
		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		TrackMainFragment fragment = new TrackMainFragment();
		// The owner must be attached, or getActivity() has no activity to give.
		PageNavigator.addFragment(owner.getActivity(), fragment, false);
	}

}
