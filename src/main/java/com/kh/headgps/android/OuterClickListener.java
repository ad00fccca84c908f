/*
 * Click listener that forwards every click to the fragment's handleOuterClick and keeps no state
 * of its own.
 */
package com.kh.headgps.android;

import android.view.View;

/**
 * 类说明：外层点击监听
 */
final class OuterClickListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	OuterClickListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    public final void onClick(View v) {
    	owner.handleOuterClick();
    }
}
