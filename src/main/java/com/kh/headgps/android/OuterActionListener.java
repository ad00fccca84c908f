package com.kh.headgps.android;

import android.view.View;

/**
 * 类说明：外层点击事件监听
 */
final class OuterActionListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	OuterActionListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    /**
     * Forwards every click to openBrowsePage and keeps no state.
     */
    public final void onClick(View v) {
    	HeadGpsHomeFragment.openBrowsePage(owner);
    }
}
