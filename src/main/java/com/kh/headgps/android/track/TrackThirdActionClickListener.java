/*
 * Click handler that hands its WayPointDetailFragment to the static pickPhoto method whenever the
 * view it is attached to is tapped.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackThirdActionClickListener implements View.OnClickListener
{

	final WayPointDetailFragment	trackFragment;

	TrackThirdActionClickListener(final WayPointDetailFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public void onClick(final View paramView)
	{
		WayPointDetailFragment.pickPhoto(this.trackFragment);
	}
}
