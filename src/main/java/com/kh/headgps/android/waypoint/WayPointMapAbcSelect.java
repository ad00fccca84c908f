/*
 * Shows a MapAbc map whose touches go to a MapGestureListener that reports to
 * AbcSelectResultHandler; initMap adds that listener after MapAbc's own setup.
 * refreshPointOverlays rebuilds the overlays with a new listener and a start marker at
 * currentPoint. startWorkerThread runs AbcSelectWayPointSaveThread. onStop stores the last
 * coordinates under the same preference keys as WayPointMapAbcMyLocation.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MapGestureListener;
import com.kh.headgps.android.map.MarkerOverlay;

import java.util.List;

public class WayPointMapAbcSelect extends MapAbc {

	// 当前activity
	Activity activity = null;

	SharedPreferences preferences3;

	// 保存的经度和纬度
	Double lastLatitude = 0.0;
	Double lastLongitude = 0.0;

	protected WaypointFileManager mapLayer;
	String title;
	String summary;
	String pointName;
	String selectedName = null;

	ProgressDialog progressDialog;

	/**
	 * initMap and refreshPointOverlays both pass this handler, so every gesture listener created
	 * here reports to the same object.
	 */
	AbcSelectResultHandler selectListener = new AbcSelectResultHandler(this);

	// 重建图层：触摸监听层和当前位置的起点标记
	static void refreshPointOverlays(WayPointMapAbcSelect select) {
		// Clearing first means each call adds the gesture listener and the marker once, with the
		// listener going in before the marker.
		select.mapView.h().clear();
		List list = select.mapView.h();
		MapView view = select.mapView;
		AbcSelectResultHandler handler = select.selectListener;
		Activity selectActivity = select.activity;
		list.add(new MapGestureListener(select, view, handler, selectActivity));
		Drawable drawable = select.getResources().getDrawable(R.drawable.point_start);
		List markerList = select.mapView.h();
		GeoPoint point = select.currentPoint;
		markerList.add(new MarkerOverlay(select, drawable, point));
		select.mapView.invalidate();
	}

	// 启动后台线程
	static void startWorkerThread(WayPointMapAbcSelect select) {
		// Each call starts a separate AbcSelectWayPointSaveThread.
		new AbcSelectWayPointSaveThread(select).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mapLayer = new WaypointFileManager(activity);
		preferences3 = getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
	}

	@Override
	protected final void initLayout() {
		super.initLayout();
		setBottomLayoutVisible(true);
	}

	@Override
	protected final void initHeadView() {
		// 初始化标题头功能区
		headView.setShowRight(true);
		headView.setTitle(getString(R.string.MapSelect));
		headView.setLeftText(getString(R.string.NewWayPoint));
		headView.setRightText(getString(R.string.Create));
		headView.buildLayout();
		headView.getRightButton().setVisibility(View.GONE);
		headView.getLeftButton().setOnClickListener(new AbcSelectNewWayPointListener(this));
		headView.getRightButton().setOnClickListener(new AbcSelectCreateWayPointListener(this));
	}

	@Override
	protected final void initMap() {
		// The gesture listener is added only after super.initMap() has run MapAbc's own setup.
		super.initMap();
		// 触摸事件监听
		mapView.h().add(new MapGestureListener(this, mapView,selectListener ,activity));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key to MapAbc, so Back here follows MapAbc's handling, unlike
		// WayPointMapAbcMyLocation.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		// 把当前位置保存
		if (lastLatitude != 0.0 && lastLongitude != 0.0) {
			// Uses the same keys as WayPointMapAbcMyLocation, LastLongtitude spelling included; a
			// zero in either coordinate skips the save.
			SharedPreferences p5 = activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = p5.edit();
			edit.putString("LastLongtitude", String.valueOf(lastLongitude));
			edit.putString("LastLatitude", String.valueOf(lastLatitude));
			edit.commit();

		}
		super.onStop();
	}
}
