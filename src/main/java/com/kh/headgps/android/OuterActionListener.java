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
     * Forwards every click to handleOuterAction and keeps no state.
     */
    public final void onClick(View v) {
    	owner.handleOuterAction();
    }
}
