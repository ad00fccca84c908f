package com.kh.headgps.android.waypoint;

import android.support.v4.app.Fragment;
import android.support.v4.app.i;
import android.support.v4.app.o;

/**
 * One page for each entry of activity.imagePaths. Position i always gets path i.
 */
final class PicturePagerAdapter extends o {
	final NewBigPictureFragmentActivity activity;

	public PicturePagerAdapter(NewBigPictureFragmentActivity bigScrollActivity, i fm) {
		super(fm);
		activity = bigScrollActivity;
	}

	@Override
	public final Fragment getItem(int i) {
		// Builds a new fragment on every call and passes position i as "num".
		Fragment fragment = BigPictureFragment.newInstance(i, activity.imagePaths.get(i));
		return fragment;
	}

	@Override
	public final int getCount() {
		return activity.imagePaths.size();
	}
}
