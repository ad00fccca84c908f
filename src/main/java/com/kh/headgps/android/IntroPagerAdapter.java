package com.kh.headgps.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.i;
import android.support.v4.app.o;

import java.util.Locale;

/**
 * 介绍页面Adapter
 * 
 */
final class IntroPagerAdapter extends o 
{
	
	final IntroductionActivity activity;

	public IntroPagerAdapter(IntroductionActivity activity,i fm) 
	{  
        super(fm);  
        this.activity = activity;
    }  
      
    @Override  
    public Fragment a(int position) 
    {  
      return IntroPageFragment.newInstance(position,Locale.getDefault().getLanguage().substring(0, 2).equals("zh")?activity.zhImageIds[position]:activity.otherImageIds[position]);  
    }  
      
    @Override  
    public int b()
    {  
    	return Locale.getDefault().getLanguage().substring(0, 2).equals("zh")?activity.zhImageIds.length:activity.otherImageIds.length;  
    }  
}
