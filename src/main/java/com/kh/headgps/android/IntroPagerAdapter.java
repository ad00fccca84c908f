/*
 * Supplies the intro pages. When the default locale's language starts with "zh" it uses the
 * activity's zhImageIds, otherwise otherImageIds, both for the page count and for each page's
 * image.
 */
package com.kh.headgps.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * 介绍页面Adapter
 * 
 */
final class IntroPagerAdapter extends FragmentPagerAdapter 
{
	
	final IntroductionActivity activity;

	public IntroPagerAdapter(IntroductionActivity activity,FragmentManager fm) 
	{  
        super(fm);  
        this.activity = activity;
    }  
      
    @Override  
    public Fragment getItem(int position) 
    {  
      // getItem and getCount must choose the same array, or a position that is valid in one could
      // overrun the other.
      return IntroPageFragment.newInstance(position,Locale.getDefault().getLanguage().substring(0, 2).equals("zh")?activity.zhImageIds[position]:activity.otherImageIds[position]);  
    }  
      
    @Override  
    public int getCount()
    {  
    	return Locale.getDefault().getLanguage().substring(0, 2).equals("zh")?activity.zhImageIds.length:activity.otherImageIds.length;  
    }  
}
