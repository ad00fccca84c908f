/*
 * Feeds the picture pager from NewBigPictureFragmentActivity's pictureList, reading the list at
 * each call rather than copying it.
 */
package com.kh.headgps.android.waypoint;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page for each entry of activity.pictureList. Position i always gets path i.
 */
final class PicturePagerAdapter extends FragmentPagerAdapter {
	final NewBigPictureFragmentActivity activity;

	public PicturePagerAdapter(NewBigPictureFragmentActivity bigScrollActivity, FragmentManager fm) {
		super(fm);
		activity = bigScrollActivity;
	}

	@Override
	public final Fragment getItem(int i) {
		// FragmentPagerAdapter calls getItem only when it finds no existing fragment for the
		// position, so each call builds a new one.
		Fragment fragment = BigPictureFragment.newInstance(i, activity.pictureList.get(i));
		return fragment;
	}

	@Override
	public final int getCount() {
		return activity.pictureList.size();
	}
}
