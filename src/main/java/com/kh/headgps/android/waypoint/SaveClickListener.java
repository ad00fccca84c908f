/*
 * Handles the return button of the value setting screen. It saves the chosen value if one was
 * picked, then goes to the track way point screen or the settings screen.
 */
package com.kh.headgps.android.waypoint;

import android.content.Context;
import android.view.View;

import com.kh.headgps.android.settings.ConfigFragment;
import com.kh.headgps.android.export.PageNavigator;

final class SaveClickListener implements android.view.View.OnClickListener
{
	final WayPointSettingFragment fragment;
	
	SaveClickListener(WayPointSettingFragment waypointsettingfragment)
    {
		this.fragment = waypointsettingfragment;
    }

	@Override
	public final void onClick(View view)
	{
		// -1 means no scroll has finished yet, so the stored value is left as it is.
		if(fragment.selectedValue != -1)
		{
			android.content.SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("HeadGps", Context.MODE_PRIVATE).edit();
			editor.putInt("WayPointSettingValue", fragment.selectedValue);
			editor.commit();
		}
		// fromTrack comes from the "whetherValue" argument and picks which screen to return to.
		if(fragment.fromTrack)
			PageNavigator.addFragment(fragment.getActivity(), new WayPointMainFragment(), false);
		else
			PageNavigator.addFragment(fragment.getActivity(), new ConfigFragment(), false);
	}
}
