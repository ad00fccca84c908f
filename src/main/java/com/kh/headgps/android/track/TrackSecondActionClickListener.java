/*
 * Click handler that hands its WayPointDetailFragment to the static takePhoto method whenever the
 * view it is attached to is tapped.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackSecondActionClickListener implements View.OnClickListener
{

	final WayPointDetailFragment	trackFragment;

	TrackSecondActionClickListener(final WayPointDetailFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public void onClick(final View paramView)
	{
		WayPointDetailFragment.takePhoto(this.trackFragment);
	}
}
