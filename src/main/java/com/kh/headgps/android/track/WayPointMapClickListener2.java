/*
 * Returns to FragmentMain in its WayPointResultMyMap mode for the current file, finishing this map
 * activity before starting the new one. Unlike TrackResultMapClickListener, it sends no waypoint
 * coordinates.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

/**
 * 跳转至waypoint
 * 
 */
final class WayPointMapClickListener2 implements View.OnClickListener {
	final TrackResultOpenStreetMap activity;

	WayPointMapClickListener2(TrackResultOpenStreetMap mapPointsView) {
		activity = mapPointsView;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "WayPointResultMyMap");
		bundle.putString("fileName", activity.fileName);
		intent.putExtras(bundle);
		intent.setFlags(67108864);
		activity.finish();
		activity.startActivity(intent);
	}
}
