/*
 * Click listener that forwards every click to the bottom layout's handleSecondClick and holds only
 * that owner reference.
 */
package com.kh.headgps.android.View;

import android.view.View;

/**
 * 类说明：底部布局第二个点击监听
 */
final class BottomSecondClickListener implements View.OnClickListener{
	final Bottom_LinearLayout_z owner;
	
	BottomSecondClickListener(Bottom_LinearLayout_z owner){
		this.owner=owner;
	}
	
    public final void onClick(View v) {
    	owner.handleSecondClick();
    }
}
