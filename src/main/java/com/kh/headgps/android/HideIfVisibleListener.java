/*
 * Click listener that hides the fragment's converLayout through hideConverLayout, and only when
 * the layout is currently VISIBLE.
 */
package com.kh.headgps.android;

import android.view.View;

/**
 * 类说明：converLayout隐藏监听
 */
final class HideIfVisibleListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	HideIfVisibleListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void onClick(View v) {
    	if(owner.converLayout.getVisibility()==View.VISIBLE){
			HeadGpsHomeFragment.hideConverLayout(owner);
    	}
    }
}
