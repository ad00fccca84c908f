package com.kh.headgps.android;

import android.view.View;

final class FragmentStopClickListener implements View.OnClickListener
{
	final HeadGpsHomeFragment owner;

	FragmentStopClickListener(HeadGpsHomeFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * Passes the click to the fragment's static handler that opens a new track, with the stored owner.
	 */
	public final void onClick(View view)
	{
	 HeadGpsHomeFragment.openNewTrack(owner);
	}
}
