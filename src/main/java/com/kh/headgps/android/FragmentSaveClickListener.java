package com.kh.headgps.android;

import android.view.View;

final class FragmentSaveClickListener implements View.OnClickListener
{
	final HeadGpsHomeFragment owner;

	FragmentSaveClickListener(HeadGpsHomeFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * Passes the click to the fragment's static handler that opens the tools page, with the stored owner.
	 */
	public final void onClick(View view)
	{
	 HeadGpsHomeFragment.openManagePage(owner);
	}
}
