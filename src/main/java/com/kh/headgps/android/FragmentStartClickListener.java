package com.kh.headgps.android;

import android.view.View;

final class FragmentStartClickListener implements View.OnClickListener
{
	final HeadGpsHomeFragment owner;

	FragmentStartClickListener(HeadGpsHomeFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * Passes the click to the fragment's static handler that opens the compass, with the stored owner.
	 */
	public final void onClick(View view)
	{
	 HeadGpsHomeFragment.openOptionsPage(owner);
	}
}
