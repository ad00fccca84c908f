/*
 * Starts navigation to a tapped waypoint by reopening the main fragment host on the track result
 * map. The waypoint's E6 position is shifted by an offset pair decoded from the app's uuid,
 * converted back to degrees and passed, with the track file name, as string extras; this activity
 * then finishes.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.export.GpsCodec;

import org.osmdroid.views.overlay.OverlayItem;

final class WaypointNavigationClickListener implements View.OnClickListener {

	final TrackResultNavigationOpenStreetMapItemGestureListener gestureListener;
	private final OverlayItem item;

	WaypointNavigationClickListener(TrackResultNavigationOpenStreetMapItemGestureListener gestureListener, OverlayItem item) {
		this.gestureListener = gestureListener;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		String gcjGps = GpsCodec.decodeGpsFromUuid(gestureListener.map.app.getUuid());
		// The decoded text must contain at least two comma-separated parts, longitude first, or
		// the indexing below throws.
		String[] gcjGpsArr = gcjGps.split(",");
		String lng = gcjGpsArr[0];
		String lat = gcjGpsArr[1];
		Integer lat0E6 = item.getPoint().getLatitudeE6();
		Integer lng0E6 = item.getPoint().getLongitudeE6();
		// Offsets are scaled to E6 and truncated before being added, so latitude 31500000 with
		// offset "0.002" gives 31502000, then 31.502.
		double realLat0 = new Double(lat0E6 + (int) (new Double(lat) * 1000000))/1000000;
		double realLng0 = new Double(lng0E6 + (int) (new Double(lng) * 1000000))/1000000;

		Intent intent = new Intent(this.gestureListener.map.activity,FragmentMain.class);

		Bundle localBundle = new Bundle();
		localBundle.putString("index", "TrackResultMap");
		localBundle.putString("fileName", this.gestureListener.map.fileName);
		localBundle.putString("WpLng", String.valueOf(realLng0));
		localBundle.putString("WpLat", String.valueOf(realLat0));
		localBundle.putBoolean("Navigation", true);
		intent.putExtras(localBundle);
		intent.setFlags(67108864);
		this.gestureListener.map.finish();
		this.gestureListener.map.startActivity(intent);

	}

}
