/*
 * Handles the return button of the type selection screen. It goes back to the same screens as the
 * finish button with the same arguments, but never writes selectedIndex, so a new choice is
 * dropped.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.track.WayPointDetailFragment;
import com.kh.headgps.android.export.PageNavigator;

final class TypeSaveClickListener implements android.view.View.OnClickListener
{
	final WayPointTypeSettingFragment fragment;
	
	TypeSaveClickListener(WayPointTypeSettingFragment waypointtypesettingfragment)
    {
		this.fragment = waypointtypesettingfragment;
    }

	@Override
	public final void onClick(View view)
    {
	    if(fragment.isTrack)
	    {
	        Bundle bundle = new Bundle();
	        // The placemark is passed unchanged and carries whatever type it arrived with.
	        bundle.putParcelable("placemarkBean", fragment.placemark);
	        bundle.putString("fileName", fragment.fileName);
	        PageNavigator.addFragment(fragment.getActivity(), new WayPointDetailFragment(), bundle, false);
	    } else
	    {
	        Bundle bundle = new Bundle();
	        bundle.putString("strFilePath", fragment.fileName);
	        PageNavigator.addFragment(fragment.getActivity(), new WayPointResultFragment(), bundle, false);
	    }
    }
}
