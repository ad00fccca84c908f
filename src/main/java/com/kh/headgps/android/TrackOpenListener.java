/*
 * Click listener that hides the fragment's converLayout, then pushes a new TrackListFragment
 * through PageNavigator with the flag false.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.track.TrackListFragment;

/**
 * 类说明：打开所有Track
 */
final class TrackOpenListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	TrackOpenListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void onClick(View v) {    	
    	//隐藏
    	HeadGpsHomeFragment.hideConverLayout(owner);
    	// A fresh list fragment is created on every click.
    	PageNavigator.addFragment(owner.getActivity(), new TrackListFragment(), false);
    }
}
