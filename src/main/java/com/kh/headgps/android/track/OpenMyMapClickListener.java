/*
 * Leaves the OpenStreetMap navigation screen for the main fragment host, asking it through the
 * "index" extra to show the my-map navigation view for the same track file; this activity is
 * finished before the new one starts.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class OpenMyMapClickListener implements View.OnClickListener {

	final TrackResultNavigationOpenStreetMap map;

	OpenMyMapClickListener(TrackResultNavigationOpenStreetMap map) {
		this.map = map;
	}

	@Override
	public final void onClick(View view) {

		Intent localIntent = new Intent(map.activity,FragmentMain.class);

		Bundle localBundle = new Bundle();

		localBundle.putString("index", "TrackResultNavigationMyMap");
		localBundle.putString("fileName", map.fileName);

		localIntent.putExtras(localBundle);
		localIntent.setFlags(67108864);
		this.map.finish();
		this.map.startActivity(localIntent);

	}

}
