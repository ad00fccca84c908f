/*
 * Shows the current position on a MapAbc map and lets the user create a waypoint there. On resume
 * it sends HeadGpsService a request for this screen with "true" and registers AmapLocationReceiver
 * for the gps broadcast action. onPause unregisters that receiver, and onStop repeats the request
 * with "false" and saves the last coordinates to preferences. showLocationMarker centres on
 * currentPoint, draws one waypoint marker and reveals the Create button wired in initHeadView.
 * startWorkerThread runs AbcMyLocationWayPointSaveThread, and Back returns to FragmentMain.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MarkerOverlay;

import java.util.ArrayList;
import java.util.List;

public class WayPointMapAbcMyLocation extends MapAbc {

	// ProgressDialog调度对话框
	ProgressDialog progressDialog;

	// 当前activity
	Activity activity = null;

	SharedPreferences preferences;
	
	// Service Intent
	private Intent serviceIntent;

	// GPS位置距离
	private String distance = "0";
	// GPS误差
	private int accuracy = 0;

	// latitude纬度 longitude经度
	Double lastLongitude = 0.0;
	/**
	 * onStop writes the last pair to preferences, but only when both values are non-zero.
	 */
	Double lastLatitude = 0.0;
	Double currentLongitude = 0.0;
	Double currentLatitude = 0.0;

	List<String> pointList;

	// the .chg written by the save thread, null when it failed
	String savedFileName;

	// gps广播接收类
	private AmapLocationReceiver gpsReceiver = null;

	String title;
	String note = null;

	AbcMyLocationResultHandler resultHandler = new AbcMyLocationResultHandler(this);

	// 在当前位置显示航点标记，并显示创建按钮
	static void showLocationMarker(WayPointMapAbcMyLocation location) {
		// Nothing happens when the activity is finishing or no position is known. The list is
		// cleared before the MarkerOverlay is added, so repeated calls leave a single marker.
		if (!location.activity.isFinishing() && location.currentPoint != null) {
			location.mapController.b(location.currentPoint);
			location.mapController.a(location.currentPoint);
			location.mapView.h().clear();
			Drawable drawable = location.getResources().getDrawable(R.drawable.waypoint_normal);
			List list = location.mapView.h();
			GeoPoint point = location.currentPoint;
			list.add(new MarkerOverlay(location, drawable, point));
			location.mapView.invalidate();
			// The Create button stays hidden, as initHeadView leaves it, until a marker has been
			// placed here.
			location.headView.getRightButton().setVisibility(View.VISIBLE);
		}
	}

	// 启动后台线程
	static void startWorkerThread(WayPointMapAbcMyLocation location) {
		// Each call starts a separate save thread; the field comment above names savedFileName as
		// its result.
		new AbcMyLocationWayPointSaveThread(location).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is this same instance; showLocationMarker reads isFinishing through it.
		activity = this;
		preferences = getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
		// One intent is reused for every request to HeadGpsService, and its extras are replaced on
		// each resume and stop.
		serviceIntent = new Intent(activity, HeadGpsService.class);
		pointList = new ArrayList();
	}

	@Override
	protected final void onMapReadyHook() {
		super.onMapReadyHook();
	}

	@Override
	protected final void initLayout() {
		super.initLayout();
		showRightDownButton();
		setBottomLayoutVisible(true);
		showLocationLayout();
		showMapTypeLayout();
		showFullLayout();
		showUpLayout();
	}

	@Override
	protected final void onShowHook() {
		super.onShowHook();
		initMap();
	}

	@Override
	protected final void onDestroyHook() {
		super.onDestroyHook();
		// When MapAbc calls this hook, the screen hands over to WayPointMapMyLocation and finishes
		// itself.
		Intent intent = new Intent(activity, WayPointMapMyLocation.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected final void onStopHook() {
		super.onStopHook();
		// When MapAbc calls this hook, the screen hands over to WayPointOpenStreetMapMyLocation
		// and finishes itself.
		Intent intent = new Intent(activity, WayPointOpenStreetMapMyLocation.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected final void initHeadView() {
		// 初始化标题头功能区
		headView.setShowRight(true);
		headView.setTitle(getString(R.string.CurrentLocation));
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.Create));
		headView.buildLayout();
		headView.getRightButton().setVisibility(View.GONE);
		// The left button's action lives in AbcMyLocationNewWayPointListener, and the Create
		// button's action lives in AbcMyLocationCreateWayPointListener.
		headView.getLeftButton().setOnClickListener(new AbcMyLocationNewWayPointListener(this));
		headView.getRightButton().setOnClickListener(new AbcMyLocationCreateWayPointListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled here. It opens FragmentMain with index WayPointNew and
		// FLAG_ACTIVITY_CLEAR_TOP, finishing this screen before the start call. Every key returns
		// false, and super.onKeyDown is never called.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(activity, FragmentMain.class);
			Bundle bundle = new Bundle();
			bundle.putString("index", "WayPointNew");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent);
			break;
		}

		return false;
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume; the field holds the receiver registered most
		// recently.
		activity.unregisterReceiver(gpsReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 启动GPS定位服务
		Bundle bundleService = new Bundle();
		// The request list holds this screen's name and "true", and onStop sends the same list
		// with "false". Distance "0" and accuracy 0 are the field defaults, which nothing here
		// changes.
		ArrayList<String> mList = new ArrayList<String>();
		mList.add("WayPointMapAbcMyLocation");
		mList.add("true");
		bundleService.putStringArrayList("Request", mList);
		bundleService.putString("Distance", distance);
		bundleService.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bundleService);
		startService(serviceIntent);

		// 创建BroadcaseReceiver接收广播
		gpsReceiver = new AmapLocationReceiver(this);

		// A fresh receiver is created on each resume and registered for the
		// com.kh.headgps.android.service.gps action only.
		IntentFilter gpsReceiverFilter = new IntentFilter();
		gpsReceiverFilter.addAction("com.kh.headgps.android.service.gps");

		activity.registerReceiver(gpsReceiver, gpsReceiverFilter);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// GPS定位服务参数
		Bundle bundleService = new Bundle();
		ArrayList<String> mList = new ArrayList<String>();
		mList.add("WayPointMapAbcMyLocation");
		mList.add("false");
		bundleService.putStringArrayList("Request", mList);
		bundleService.putString("Distance", distance);
		bundleService.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bundleService);
		startService(serviceIntent);

		// 保存GPS位置
		if (lastLongitude != 0.0 && lastLatitude != 0.0) {
			// Saving happens only when both coordinates are non-zero; for example, longitude 116.3
			// with latitude 0.0 saves nothing. The key LastLongtitude keeps this spelling, and
			// WayPointMapAbcSelect writes the same keys.
			SharedPreferences p5 = activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = p5.edit();
			edit.putString("LastLongtitude", String.valueOf(lastLongitude));
			edit.putString("LastLatitude", String.valueOf(lastLatitude));
			edit.commit();
		}
		super.onStop();
	}

}
