/*
 * Opens search from SecondFragment's search tile: each click passes a new SearchFragment to
 * PageNavigator with flag true and a bundle whose returnType is "secondFragment".
 */
package com.kh.headgps.android;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.search.SearchFragment;

final class SearchClickListener implements View.OnClickListener {

	final SecondFragment owner;
	
	SearchClickListener(SecondFragment sf)
	{
		super();
		
		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		// A fresh bundle is built per click, so no arguments are shared between opened pages.
		Bundle args = new Bundle();
		args.putString("returnType", "secondFragment");
		PageNavigator.addFragment(owner.getActivity(), new SearchFragment(), args, true);
	}

}
