/*
 * Opens FragmentMain for the tapped waypoint after shifting its coordinates by an offset decoded
 * from the app's UUID, and finishes the current map activity. The decoded text must hold at least
 * two comma-separated parts, or strCoordinate[1] throws ArrayIndexOutOfBoundsException.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.export.GpsCodec;

import org.osmdroid.views.overlay.OverlayItem;

/**
 * 点击事件跳转至FragmentMain，查看所选航点
 */
final class TrackResultMapClickListener implements View.OnClickListener {
	final TrackResultOpenStreetMapItemGestureListener owner;
	private final OverlayItem overlayItem;

	TrackResultMapClickListener(TrackResultOpenStreetMapItemGestureListener trackResultOpenStreetMapItemGestureListener, OverlayItem mapItem) {
		this.owner = trackResultOpenStreetMapItemGestureListener;
		this.overlayItem = mapItem;
	}

	@Override
	public final void onClick(View view) {
		// 从UUID解码出"经度,纬度"偏移量，叠加到航点坐标上
		String str = owner.map.app.getUuid();
		str = GpsCodec.decodeGpsFromUuid(str);
		String[] strCoordinate = str.split(",");
		String strLng = strCoordinate[0];
		String strLat = strCoordinate[1];
		int mViewHeight = overlayItem.getPoint().getLatitudeE6();
		int mViewWidth = overlayItem.getPoint().getLongitudeE6();
		// The offset is added in micro-degrees and then scaled back: a point at latitude 30000000
		// E6 with an offset of 0.5 gives 30000000 + 500000, so WpLat is 30.5.
		int distanceY = (int) (Double.valueOf(strLat) * 1000000);
		int distanceX = (int) (Double.valueOf(strLng) * 1000000);
		double centerLat = (double) (mViewHeight + distanceY) / 1000000;
		double centerLng = (double) (mViewWidth + distanceX) / 1000000;
		Intent intent = new Intent(owner.map.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "TrackResultMap");
		bundle.putString("fileName", owner.map.fileName);
		bundle.putString("WpLng", String.valueOf(centerLng));
		bundle.putString("WpLat", String.valueOf(centerLat));
		intent.putExtras(bundle);
		intent.setFlags(67108864);
		owner.map.finish();
		owner.map.startActivity(intent);
	}
}
