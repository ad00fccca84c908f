/*
 * Builds the search settings page, where one of five options is chosen and stored. a() inflates
 * the layout, adds a TopBar with a back button and a reset button, sizes the option row and its
 * five buttons to the screen width, and gives each button its own listener. l() opens a
 * HeadgpsDatabase, loads the saved value into searchValue and highlights it; n() closes the
 * database. The option and reset listeners share searchValue and searchStore with this fragment.
 * On a click they set the value, call highlightSelected, and then write the value back through the
 * store.
 */
package com.kh.headgps.android.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.View.TopBar;

public final class SearchConfigFragment extends BaseFragment
{
	private HeadGpsApplication app = null;
	/**
	 * Current search value. l() reads it from the database, and the listeners set it on each
	 * click. While it is null or empty, highlightSelected checks button 2.
	 */
	String searchValue = null;
	/**
	 * Screen width in pixels taken from the application; it sets the width of the option row.
	 */
	private int screenWidth;
	private View rootView = null;	
	
	//顶部Layout
	private LinearLayout headLayout = null;
	private TopBar headBar = null;
	
	private LinearLayout searchLinear = null;
	
	/**
	 * Option buttons from left to right. Buttons 01 and 05 use the left and right rounded
	 * drawables; the middle three use the center drawable.
	 */
	private LinearLayout searchBtn01 = null;
	private LinearLayout searchBtn02 = null;
	private LinearLayout searchBtn03 = null;
	private LinearLayout searchBtn04 = null;
	private LinearLayout searchBtn05 = null;
	
	/**
	 * Store for the saved search value. It is created and opened in l(), closed and set to null in
	 * n(), and used directly by the listener classes.
	 */
	HeadgpsDatabase searchStore = null;

	// Marks the button of the current search value; anything unmatched falls back to button 2
	final void highlightSelected()
	{
		// All five buttons are first reset to their plain drawables, then the matching one is
		// checked. Each branch returns, so at most one button ends up checked.
		if(!TextUtils.isEmpty(this.searchValue))
		{
			this.searchBtn01.setBackgroundResource(R.drawable.rcorleft_selected_z);
			this.searchBtn02.setBackgroundResource(R.drawable.rcorcenter_selected_z);
			this.searchBtn03.setBackgroundResource(R.drawable.rcorcenter_selected_z);
			this.searchBtn04.setBackgroundResource(R.drawable.rcorcenter_selected_z);
			this.searchBtn05.setBackgroundResource(R.drawable.rcorright_selected_z);
		
			if(this.searchValue.equals(getString(R.string.config_search_value1)))
		    {
			  this.searchBtn01.setBackgroundResource(R.drawable.rcorleft_checked_z);
			  return;
		    }
			if(this.searchValue.equals(getString(R.string.config_search_value2)))
		    {
			  this.searchBtn02.setBackgroundResource(R.drawable.rcorcenter_checked_z);
			  return;
		    }
			if(this.searchValue.equals(getString(R.string.config_search_value3)))
		    {
			  this.searchBtn03.setBackgroundResource(R.drawable.rcorcenter_checked_z);
			  return;
		    }
			if(this.searchValue.equals(getString(R.string.config_search_value4)))
		    {
			  this.searchBtn04.setBackgroundResource(R.drawable.rcorcenter_checked_z);
			  return;
		    }
			if(this.searchValue.equals(getString(R.string.config_search_value5)))
		    {
			  this.searchBtn05.setBackgroundResource(R.drawable.rcorright_checked_z);
			  return;
		    }
		}
		// Reached when the value is null, empty or matches none of the five strings; button 2 is
		// checked, which is also the value the reset button stores.
		this.searchBtn02.setBackgroundResource(R.drawable.rcorcenter_checked_z);
	}
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.config_search_z, container, false);
		
		app = (HeadGpsApplication) getActivity().getApplication();
		screenWidth = app.getScreenWidthPixels();
		// dstWidth is the screen width minus 32dp; for example, if dipToPx(32) returns 64, a
		// 720-pixel screen gives 656.
		int dstWidth;
		
		//分辨率
		dstWidth = screenWidth - DensityUtil.dipToPx(getActivity(), 32);
		
    	//顶部
   	    this.headBar = new TopBar(getActivity());
   	    this.headBar.setShowRight(true);
   	    this.headBar.setTitle(getString(R.string.configure_search_title));
   	    this.headBar.setLeftText(getString(R.string.Return));
   	    this.headBar.setRightText(getString(R.string.configure_default_value));
   	    this.headBar.buildLayout();
   	    this.headBar.getLeftButton().setOnClickListener(new BackClickListener(this));
   	    // The right button restores the value through ResetSearchListener, which stores
   	    // config_search_value2.
   	    this.headBar.getRightButton().setOnClickListener(new ResetSearchListener(this));
   	   
   	    this.headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
   	  	this.headLayout.addView(this.headBar);
   	    
        TextView lbl = (TextView) rootView.findViewById(R.id.configure_search_desc1);
        TextView lbl1 = (TextView) rootView.findViewById(R.id.configure_search_desc2);
        lbl.setText(Html.fromHtml(getResources().getString(R.string.configure_search_desc1)));
        lbl1.setText(Html.fromHtml(getResources().getString(R.string.configure_search_desc2)));
        
        //创建SearchLinear对象
        this.searchLinear = (LinearLayout) rootView.findViewById(R.id.config_search_linear);
  	    // The row takes dstWidth and a 16dp left margin, leaving the other 16dp of the removed
  	    // 32dp free on the right.
  	    LinearLayout.LayoutParams jv = (LinearLayout.LayoutParams) this.searchLinear.getLayoutParams();
  	    jv.width = dstWidth;
  	    jv.leftMargin = DensityUtil.dipToPx(getActivity(), 16);
  	    jv.topMargin = DensityUtil.dipToPx(getActivity(), 32);
        this.searchLinear.setLayoutParams(jv);
        
        //创建Search01按钮
        this.searchBtn01 = (LinearLayout) rootView.findViewById(R.id.searchBtn01);
        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) this.searchBtn01.getLayoutParams();
        // Each button gets a fifth of dstWidth by integer division; with 656 that is 131, so the
        // five buttons fill 655 pixels and 1 pixel stays empty.
        param1.width = dstWidth/5;
        // The height is a fixed 95dp, the same for all five buttons and independent of width.
        param1.height = DensityUtil.dipToPx(getActivity(), 95); 
        this.searchBtn01.setLayoutParams(param1);
        this.searchBtn01.setOnClickListener(new SearchOption1Listener(this));
        
        //创建Search02按钮
        this.searchBtn02 = (LinearLayout) rootView.findViewById(R.id.searchBtn02);
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) this.searchBtn02.getLayoutParams();
        param2.width = dstWidth/5;
        param2.height = DensityUtil.dipToPx(getActivity(), 95); 
        this.searchBtn02.setLayoutParams(param2);
        this.searchBtn02.setOnClickListener(new SearchOption2Listener(this));

        //创建Search03按钮
        this.searchBtn03 = (LinearLayout) rootView.findViewById(R.id.searchBtn03);
        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) this.searchBtn03.getLayoutParams();
        param3.width = dstWidth/5;  
        param3.height = DensityUtil.dipToPx(getActivity(), 95); 
        this.searchBtn03.setLayoutParams(param3);
        this.searchBtn03.setOnClickListener(new SearchOption3Listener(this));
        
        //创建Search04按钮
        this.searchBtn04 = (LinearLayout) rootView.findViewById(R.id.searchBtn04);
        LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) this.searchBtn04.getLayoutParams();
        param4.width = dstWidth/5;  
        param4.height = DensityUtil.dipToPx(getActivity(), 95);
        this.searchBtn04.setLayoutParams(param4);
        this.searchBtn04.setOnClickListener(new SearchOption4Listener(this));
        
        //创建Search05按钮
        this.searchBtn05 = (LinearLayout) rootView.findViewById(R.id.searchBtn05);
        LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) this.searchBtn05.getLayoutParams();
        param5.width = dstWidth/5;  
        param5.height = DensityUtil.dipToPx(getActivity(), 95);
        this.searchBtn05.setLayoutParams(param5);
        this.searchBtn05.setOnClickListener(new SearchOption5Listener(this));

		return rootView;
	}

	@Override
	public final void d(Bundle savedInstanceState)
	{
		super.d(savedInstanceState);	
	
	}
	
	@Override
	public final void l()
    {
		super.l();
		
		// A new HeadgpsDatabase is created and opened on each call to l(); n() closes it and
		// clears the field.
		this.searchStore = new HeadgpsDatabase(this.getActivity());
		this.searchStore.open();
		
		Cursor searchCursor = this.searchStore.queryConfig();
		if (searchCursor != null)
		{
			// Only the first row is read, and column 0 holds the value. An empty cursor or a null
			// column leaves searchValue unchanged.
			searchCursor.moveToFirst();
			if (!searchCursor.isAfterLast())
			{
				String searchEngine = searchCursor.getString(0);
                if(searchEngine != null)
                {
                	this.searchValue = searchEngine;
                }
			}
		}
		
		// The cursor is closed here whether or not a row was read.
		if (searchCursor != null)
		{
			searchCursor.close();
		}
		// Runs even when nothing was loaded, so an empty searchValue still shows button 2 as
		// checked.
		this.highlightSelected();	
    }
	
	@Override
	public final void n()
	{
      super.n();
      
      // The null check makes a second call to n(), or a call without a prior l(), do nothing.
      if (this.searchStore != null) 
      {
    	this.searchStore.close();
  		this.searchStore = null;
  	  }
	}
}
