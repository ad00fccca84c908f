/*
 * Gives the waypoint tile press feedback: finger down shows the highlight icon with a violet
 * label, and finger up restores the normal icon with a white label; other actions change nothing.
 */
package com.kh.headgps.android;

import android.view.MotionEvent;
import android.view.View;

final class WaypointTouchListener implements View.OnTouchListener {
	final SecondFragment owner;

	WaypointTouchListener(SecondFragment f) {
		this.owner = f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.waypointImg
					.setImageResource(R.drawable.second_waypoint_highlight_z);
			owner.waypointTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_violet));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.waypointImg
					.setImageResource(R.drawable.second_waypoint_normal_z);
			owner.waypointTv.setTextColor(owner.getActivity().getResources()
					.getColor(R.color.hg_white));
		}
		// Returning false keeps the event unconsumed, so WaypointClickListener still receives the
		// click.
		return false;
	}
}
