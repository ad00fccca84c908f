/*
 * Opens SecondFragment's recommended tile target: each click builds a new HelpFragment2 and hands
 * it to PageNavigator with the owner's activity and flag false.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.settings.HelpFragment2;

final class RecommendedClickListener implements View.OnClickListener {

	final SecondFragment owner;
	
	RecommendedClickListener(SecondFragment sf)
	{
		super();
		
		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		HelpFragment2 fragment = new HelpFragment2();
		// getActivity() supplies the host, so the owner must still be attached when the click
		// arrives.
		PageNavigator.addFragment(owner.getActivity(), fragment, false);
	}

}
