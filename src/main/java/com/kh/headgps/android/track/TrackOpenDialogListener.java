/*
 * Dialog button listener that opens either the navigation map or a ReadFileFragment for the
 * fragment's file, depending on whether the owning WayPointDetailFragment is in navigation mode.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;
import android.os.Bundle;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.ReadFileFragment;

final class TrackOpenDialogListener implements DialogInterface.OnClickListener
{

	final WayPointDetailFragment	trackFragment;

	TrackOpenDialogListener(final WayPointDetailFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public void onClick(final DialogInterface paramDialogInterface, final int paramInt)
	{
		if(this.trackFragment.navigationMode)
		{
			this.trackFragment.showNavigationMap();
		}
		else
		{
			// The bundle carries the fragment's file path and two true flags under fixed keys to
			// the new fragment.
			final Bundle args = new Bundle();
			args.putString("strFilePath", this.trackFragment.fileName);
			args.putBoolean("bFirstTimeLoad", true);
			args.putBoolean("mapBoolean", true);
			PageNavigator.addFragment(this.trackFragment.getActivity(), new ReadFileFragment(), args, false);
		}
	}
}
