/*
 * Closes the owning picture activity when its view is clicked, which ends that screen.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener
{
	final NewBigPictureFragmentActivity activity;

	FinishClickListener(NewBigPictureFragmentActivity newbigpicturefragmentactivity)
	{
		this.activity = newbigpicturefragmentactivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.finish();
	}
}
