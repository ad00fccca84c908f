/*
 * Dialog button listener that ignores which dialog and button fired it and starts
 * WayPointDetailFragment.saveWithProgress on the fragment it was built with.
 */
package com.kh.headgps.android.track;

import android.content.DialogInterface;

final class TrackDialogClickListener implements DialogInterface.OnClickListener
{

	final WayPointDetailFragment	trackFragment;

	TrackDialogClickListener(final WayPointDetailFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public void onClick(final DialogInterface paramDialogInterface, final int paramInt)
	{
		WayPointDetailFragment.saveWithProgress(this.trackFragment);
	}
}
