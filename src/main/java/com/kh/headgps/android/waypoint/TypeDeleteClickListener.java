/*
 * Handles the finish button of the type selection screen. It applies the selected type and
 * navigates back, to the way point detail screen for a track or to the way point result screen
 * otherwise.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.track.WayPointDetailFragment;
import com.kh.headgps.android.export.PageNavigator;

final class TypeDeleteClickListener implements android.view.View.OnClickListener
{
	final WayPointTypeSettingFragment fragment;
	
	TypeDeleteClickListener(WayPointTypeSettingFragment waypointtypesettingfragment)
    {
    	this.fragment = waypointtypesettingfragment;
    }

	@Override
	public final void onClick(View view)
	{
		if(fragment.isTrack)
		{
			// The 1-based selectedIndex is written into the placemark before it is packed, so the
			// detail screen receives the new type; if no argument or scroll set it, -1 is written.
			fragment.placemark.getWayPoint().setIndex(fragment.selectedIndex);
			Bundle bundle = new Bundle();
			bundle.putParcelable("placemarkBean", fragment.placemark);
			bundle.putString("fileName", fragment.fileName);
			// The detail screen receives the keys "placemarkBean" and "fileName", while the other
			// branch passes the file under "strFilePath".
			PageNavigator.addFragment(fragment.getActivity(), new WayPointDetailFragment(), bundle, false);
		} else
		{
			// In the non-track case, the choice is stored on the application object through
			// setWayPointType.
			fragment.app.setWayPointType(fragment.selectedIndex);
			Bundle bundle = new Bundle();
			bundle.putString("strFilePath", fragment.fileName);
			PageNavigator.addFragment(fragment.getActivity(), new WayPointResultFragment(), bundle, false);
		}
	}
}
