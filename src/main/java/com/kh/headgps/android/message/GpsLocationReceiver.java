package com.kh.headgps.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsLocationReceiver extends BroadcastReceiver {
	private GpsLocationReceiver(final MessageGaoMap MessageGaoMap) {
		super();
		this.gaoMap = MessageGaoMap;
	}

	GpsLocationReceiver(final MessageGaoMap gaoMap, final byte b) {
		this(gaoMap);
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		ArrayList<String> gpsData = new ArrayList<String>();
		gpsData = intent.getStringArrayListExtra("gps");
		// index 1 is the longitude, index 2 the latitude
		Double lng = Double.valueOf(gpsData.get(1));
		Double lat = Double.valueOf(gpsData.get(2));

		// 转换
		CoordinateOffset offset = LocationHelper.findPosition(this.gaoMap.self,
				gpsData.get(2), gpsData.get(1));
		Double lngOffset = Double.valueOf(offset.getLongitudeOffset());
		Double latOffset = Double.valueOf(offset.getLatitudeOffset());
		lng += lngOffset;
		lat += latOffset;
		this.gaoMap.myPoint = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

		// 刷新覆盖在地图上的个体地点坐标和在地图上的中心位置
		this.gaoMap.showMyPosition();
		this.gaoMap.clearLoading();
	}

	final MessageGaoMap gaoMap;
}
