/*
 * Click listener that forwards every click to the bottom layout's handleFirstClick and holds only
 * that owner reference.
 */
package com.kh.headgps.android.View;

import android.view.View;

/**
 * 类说明：底部布局第一个点击监听
 */
final class BottomFirstClickListener implements View.OnClickListener{
	final Bottom_LinearLayout_z owner;
	
	BottomFirstClickListener(Bottom_LinearLayout_z owner){
		this.owner=owner;
	}
	
    public final void onClick(View v) {
    	owner.handleFirstClick();
    }
}
