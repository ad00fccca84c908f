package com.kh.headgps.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.util.ArrayList;

final class GpsPositionReceiver extends BroadcastReceiver {
	private GpsPositionReceiver(final MessageGaoMap map) {
		super();
		this.gaoMap = map;
	}

	GpsPositionReceiver(final MessageGaoMap map, final byte b) {
		this(map);
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		ArrayList<String> gpsData = intent.getStringArrayListExtra("gps");
		// Checks whether received data
		if (this.gaoMap.pending && gpsData != null) {
			// 转换
			LocationHelper locationCalc = new LocationHelper(this.gaoMap.self);
			String latitude = gpsData.get(2);
			String longitude = gpsData.get(1);
			CoordinateOffset offset = locationCalc.findPosition(latitude,
					longitude);

			Double lng = 0.0;
			Double lat = 0.0;
			try {
				lng = Double.parseDouble(gpsData.get(1));
				lat = Double.parseDouble(gpsData.get(2));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (this.gaoMap.mapView != null) {

				this.gaoMap.userPhotoView.setVisibility(View.GONE);
				this.gaoMap.centerPoint = new GeoPoint(
						(int) ((lat + offset.getLatitudeOffset()) * 1E6),
						(int) ((lng + offset.getLongitudeOffset()) * 1E6));
				this.gaoMap.mapController.b(this.gaoMap.centerPoint);
				this.gaoMap.mapView.invalidate();
				if (this.gaoMap.self.progressDialog.isShowing()) {
					this.gaoMap.self.progressDialog.dismiss();
				}
			}
			this.gaoMap.clearPending();
		}
	}

	final MessageGaoMap gaoMap;
}
