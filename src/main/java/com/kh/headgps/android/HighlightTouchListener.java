/*
 * Touch listener that shows the highlighted center drawable while the finger is down and restores
 * the normal drawable on release.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * 类说明：中间图标变亮
 */
final class HighlightTouchListener implements View.OnTouchListener{
	final HeadGpsHomeFragment owner;
	
	HighlightTouchListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
	public final boolean onTouch( View view,MotionEvent event ){
  	// 中间高亮图片
  		if (event.getAction() == MotionEvent.ACTION_DOWN){
  			// Only DOWN and UP change the image, and move events pass through untouched.
  			owner.centerImage.setImageResource(R.drawable.first_current_highlight_z);
  		}
  		else if (event.getAction() == MotionEvent.ACTION_UP){
  			// 中间正常图片
  			owner.centerImage.setImageResource(R.drawable.first_current_normal_z);
  		}
  		// 不消费触摸事件,这样点击事件仍可继续处理
      	return false;    	          	
  }
}
