/*
 * Click listener that toggles the fragment's converLayout: GONE shows it, and VISIBLE or INVISIBLE
 * hides it, through the fragment's static helpers.
 */
package com.kh.headgps.android;

import android.view.View;

/**
 * 类说明：converLayout可见与不可见监听
 */
final class VisibilityToggleListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	VisibilityToggleListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void onClick(View v) {
    	if(owner.converLayout.getVisibility()==View.GONE){
			HeadGpsHomeFragment.showConverLayout(owner);
    	}
    	else{
    		HeadGpsHomeFragment.hideConverLayout(owner);
    	}
    }
}
