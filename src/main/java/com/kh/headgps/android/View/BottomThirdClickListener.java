/*
 * Click listener that forwards every click to the bottom layout's handleThirdClick and holds only
 * that owner reference.
 */
package com.kh.headgps.android.View;

import android.view.View;

/**
 * 类说明：底部布局第三个点击监听
 */
final class BottomThirdClickListener implements View.OnClickListener{
	final Bottom_LinearLayout_z owner;
	
	BottomThirdClickListener(Bottom_LinearLayout_z owner){
		this.owner=owner;
	}
	
    public final void onClick(View v) {
    	owner.handleThirdClick();
    }
}
