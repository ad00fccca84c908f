package com.kh.headgps.android;

import android.view.View;

final class FragmentResetClickListener implements View.OnClickListener
{
	final HeadGpsHomeFragment owner;

	FragmentResetClickListener(HeadGpsHomeFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * Passes the click to the fragment's static handler that opens the channel page, with the stored owner.
	 */
	public final void onClick(View view)
	{
	 HeadGpsHomeFragment.openExtrasPage(owner);
	}
}
