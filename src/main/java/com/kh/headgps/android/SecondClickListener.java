package com.kh.headgps.android;

import android.view.View;

/**
 * 类说明：中间点击监听
 */
final class SecondClickListener implements View.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	SecondClickListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
    /**
     * Like the other center listeners, every click goes to openCurrentNavigation.
     */
    public final void onClick(View v) {
    	HeadGpsHomeFragment.openCurrentNavigation(owner);
    }
}
