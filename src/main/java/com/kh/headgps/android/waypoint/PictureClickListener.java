/*
 * Toggles the activity's LayoutHead view on each tap of the picture area. GONE becomes VISIBLE,
 * and any other state, INVISIBLE included, becomes GONE. The view is looked up afresh on every
 * click.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.R;

final class PictureClickListener implements View.OnClickListener {
	final BigPictureFragment fragment;

	PictureClickListener(BigPictureFragment bigPictureFragment) {
		fragment = bigPictureFragment;
	}

	@Override
	public final void onClick(View view) {
		if ((fragment.getActivity().findViewById(R.id.LayoutHead)).getVisibility() == View.GONE) {
			fragment.getActivity().findViewById(R.id.LayoutHead).setVisibility(View.VISIBLE);
		} else {
			fragment.getActivity().findViewById(R.id.LayoutHead).setVisibility(View.GONE);
		}
	}

}
