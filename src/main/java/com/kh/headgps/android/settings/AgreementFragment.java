/*
 * Builds the agreement page view. It inflates the layout and adds a TopBar with only a left
 * button, which AgreementBackListener uses to open the about page. It then fills two labels by
 * parsing HTML. The first label's text comes from a string resource; the second comes from the
 * value returned by f(), converted with toString() before parsing.
 */
package com.kh.headgps.android.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

public final class AgreementFragment extends BaseFragment
{
	private View rootView = null;	
	
	//顶部Layout
	private LinearLayout headLayout = null;
	private TopBar headBar = null;
	
	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.agreement_detail_z, container, false);

    	//顶部
   	    this.headBar = new TopBar(getActivity());
   	    // The right button is hidden. All setters run before buildLayout, and the left button is
   	    // wired only after it, the same order the search page uses.
   	    this.headBar.setShowRight(false);
   	    this.headBar.setTitle(getString(R.string.configure_about_aggrement_title));
   	    this.headBar.setLeftText(getString(R.string.configure_about_button));
   	    this.headBar.buildLayout();
   	    this.headBar.getLeftButton().setOnClickListener(new AgreementBackListener(this));
   	    // The bar goes into the LayoutHead view inside the inflated layout, not into the container
   	    // passed to a().
   	    this.headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
   	  	this.headLayout.addView(this.headBar);
   	    
        TextView lbl0 = (TextView) rootView.findViewById(R.id.aggrement_detail_0);
        TextView lbl = (TextView) rootView.findViewById(R.id.aggrement_detail);
        // Both labels are parsed as HTML, so markup in the string resource is rendered rather than
        // shown as text.
        lbl0.setText(Html.fromHtml(getResources().getString(R.string.configure_aggrement_detail_0)));
        lbl.setText(Html.fromHtml(f().toString()));
                
		return rootView;
	}
	
	@Override
	public final void d(Bundle savedInstanceState)
	{
		// Only forwards to the superclass.
		super.d(savedInstanceState);	
	}
}
