/*
 * Watches the intro pager's scroll callbacks and, when the user is resting on the third page and
 * the pager reports exactly the same scroll values twice in a row, opens the main screen and
 * finishes the intro activity. Each callback is compared with the previous one, and a repeat at
 * index 2 with zero offset is taken as a drag past the last page.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

/**
 * 页面监听事件(检测是否是最后一个页面，是否左右滑动切换页面)
 * 
 */
final class IntroPageChangeListener implements ViewPager.OnPageChangeListener 
{

	final IntroductionActivity activity;
	//The context of the activity
	private Context context = null;
	/**
	 * Start values that no real scroll callback reports, so the first callback can never match
	 * them.
	 */
	private int lastPosition = -200;
	private int lastOffsetPixel = -200;
	private float lastOffset = -200;
	/**
	 * Set once navigation begins so that later scroll callbacks cannot start the main screen a
	 * second time.
	 */
	private boolean navigated = false;
	
	public IntroPageChangeListener(IntroductionActivity activity,Context context) 
	{
		this.activity = activity;
		this.context = context; 
	}
	
	@Override
	public void onPageScrollStateChanged(int state) 
	{
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		if(navigated) 
		{
			return;  
		}  
		if (lastPosition == position && lastOffset == positionOffset && lastOffsetPixel == positionOffsetPixels) 
		{
			// Scroll becomes IDLE (at the last page again)  
	        if(position == 2 && positionOffset == 0.0 && positionOffsetPixels == 0) 
	        {
	        	navigated = true;  
                Intent intent = new Intent(context, FragmentMain.class);
                activity.startActivity(intent);
                ((Activity)context).finish();
	        }
		}
		lastPosition = position;
		lastOffset = positionOffset;
		lastOffsetPixel = positionOffsetPixels;
	}

	@Override
	public void onPageSelected(int position) 
	{
		
	}

}
