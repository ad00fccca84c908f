/*
 * Each click toggles the activity's head layout between shown and gone.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class PictureToggleClickListener implements View.OnClickListener
{
	final NewBigPictureFragmentActivity activity;

	PictureToggleClickListener(NewBigPictureFragmentActivity pictureActivity)
	{
		activity = pictureActivity;
	}

	public void onClick(View view)
	{
		// Only GONE counts as hidden, so an INVISIBLE layout takes the else branch and becomes
		// GONE.
		if (activity.headLayout.getVisibility() == View.GONE)
		{
			activity.headLayout.setVisibility(View.VISIBLE);
		} else
		{
			activity.headLayout.setVisibility(View.GONE);
		}
	}
}
