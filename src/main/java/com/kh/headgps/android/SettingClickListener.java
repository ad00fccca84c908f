/*
 * Opens ConfigFragment from the setting tile: each click passes a new instance to PageNavigator
 * with flag true and, unlike search and user, no arguments bundle.
 */
package com.kh.headgps.android;

import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.settings.ConfigFragment;

final class SettingClickListener implements View.OnClickListener {

	final SecondFragment owner;
	
	SettingClickListener(SecondFragment sf)
	{
		super();
		
		owner = sf;
	}

	@Override
	public final void onClick(View v) {
		ConfigFragment settingFragment = new ConfigFragment();
		PageNavigator.addFragment(owner.getActivity(), settingFragment, true);
	}

}
