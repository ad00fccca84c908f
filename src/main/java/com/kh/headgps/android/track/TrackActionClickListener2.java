/*
 * Click handler that passes its WayPointDetailFragment to the fragment's static handleReturn
 * method whenever the view is tapped.
 */
package com.kh.headgps.android.track;

import android.view.View;

final class TrackActionClickListener2 implements View.OnClickListener
{

	final WayPointDetailFragment	trackFragment;

	TrackActionClickListener2(final WayPointDetailFragment paramModelProvider)
	{
		this.trackFragment = paramModelProvider;
	}

	@Override
	public void onClick(final View paramView)
	{
		WayPointDetailFragment.handleReturn(this.trackFragment);
	}
}
