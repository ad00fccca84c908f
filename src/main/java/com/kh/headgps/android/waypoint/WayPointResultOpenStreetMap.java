/*
 * Shows a waypoint file's result on an osmdroid map and locates the device once on request.
 * onCreate reads the file name and the "whetherList" flag, starts a PositionUpdateThread and
 * prepares the GPS filter and service intent. onHeadCreated registers GpsBroadcastReceiver, sends
 * a "MapAbc"/"true" request and sets tracking. showCurrentPosition centres on targetPoint and
 * replaces the position marker, then stops the service and clears targetPoint and tracking, so one
 * drawn fix ends the locate. onPause stops the service only while tracking, and the hooks swap
 * this screen for the MyMap or MapAbc view of the same file.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.ItemizedFocusOverlay;
import com.kh.headgps.android.map.MapMarkerOverlay;
import com.kh.headgps.android.map.OpenStreetMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class WayPointResultOpenStreetMap extends OpenStreetMap {

	String fileName;
	private File file;
	String distanceText = "";
	
	Activity activity = null;
	
	HeadGpsApplication app14;
	
	private int accuracy = 0;
	private String distanceRequest = "0";
	
	List pathPoints;
	
	private boolean mapVisible = true;
	private GpsBroadcastReceiver gpsReceiver = null;
	private Intent serviceIntent;
	private IntentFilter gpsFilter;
	
	boolean serviceRunning = false;
	/**
	 * Set from the "whetherList" extra; it decides which FragmentMain page returnToResult goes
	 * back to.
	 */
	boolean fromList = false;
	
	MapMarkerOverlay positionOverlay = null;
	Double currentLatitude = 0.0;
	Double currentLongitude = 0.0;
	Double longitudeOffset = 0.0;
	Double latitudeOffset = 0.0;
	boolean tracking = false;
	
	GeoPoint targetPoint;
	OverlayItem wayPointItem = null;
	View popupView = null;
	ItemizedFocusOverlay wayPointOverlay = null;
	
	MapHandler redrawHandler = new MapHandler(this);
	ItemizedIconOverlay.OnItemGestureListener itemGestureListener 
		= new BubbleGestureListener(this);

	private void startUpdateThread() {
		PositionUpdateThread pt = new PositionUpdateThread(this);
		pt.start();
	}
	
	/**
	 * Sends the "false" counterpart of the "MapAbc" request, then unregisters the receiver. The
	 * null check lets this run from both onPause and showCurrentPosition without unregistering
	 * twice.
	 */
	final void stopGpsService() {
		Bundle bundle = new Bundle();
		ArrayList<String> requests = new ArrayList<String>();
		requests.add("MapAbc");
		requests.add("false");
		bundle.putStringArrayList("Request", requests);
		bundle.putString("Distance", this.distanceRequest);
		bundle.putInt("Accuracy", this.accuracy);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
		if (gpsReceiver != null) {
			activity.unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	}
	
	static void showWayPointResult(WayPointResultOpenStreetMap map) {
		Intent intent = new Intent(map.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "WayPointResultMyMap");
		bundle.putString("fileName", map.fileName);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		map.finish();
		map.startActivity(intent);
	}
	
	static void showCurrentPosition(WayPointResultOpenStreetMap map) {
		// Nothing happens while the screen is finishing or until a fix has been stored in
		// targetPoint.
		if (!map.activity.isFinishing() && map.targetPoint != null) {
			map.mapController.animateTo(map.targetPoint);
			if (map.positionOverlay != null) {
				map.mapView.getOverlays().remove(map.positionOverlay);
			}
			Drawable drawable = map.getResources()
					.getDrawable(R.drawable.way_point_myposition_ss);
			map.positionOverlay = new MapMarkerOverlay(map, drawable, map.resourceProxy, map.targetPoint);
			map.mapView.getOverlays().add(map.positionOverlay);
			map.mapView.invalidate();
			// Stopping GPS right after drawing the fix makes this a one-shot locate. Clearing
			// targetPoint keeps a later call from redrawing the same point.
			map.stopGpsService();
			map.targetPoint = null;
			map.tracking = false;
		}
	}
	
	static void returnToResult(WayPointResultOpenStreetMap map) {
		Intent intent = new Intent(map.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		// fromList picks "WayPointResultMyMapList" over "WayPointResultMyMap". Both branches clear
		// the stack above FragmentMain and finish this screen.
		if (map.fromList) {
			bundle.putString("index", "WayPointResultMyMapList");
			bundle.putString("fileName", map.fileName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			map.finish();
			map.startActivity(intent);
		} else {
			bundle.putString("index", "WayPointResultMyMap");
			bundle.putString("fileName", map.fileName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			map.finish();
			map.startActivity(intent);
		}
	}
	
	@Override
	protected final void initMap() {
		super.initMap();
		// The popup bubble is anchored bottom-centre with a -50 y offset and starts hidden;
		// BubbleCloseClickListener handles taps on it.
		popupView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		
		MapView.LayoutParams params = new MapView.LayoutParams(
            MapView.LayoutParams.WRAP_CONTENT, 
            MapView.LayoutParams.WRAP_CONTENT, null,
            MapView.LayoutParams.BOTTOM_CENTER, 0, -50);
		mapView.addView(popupView, params);
		
		popupView.setVisibility(View.GONE);
		popupView.setOnClickListener(new BubbleCloseClickListener(this));
		
	}
	
	@Override
	protected final void initViews() {
		 super.initViews();
		 showRightDown();
		 super.setBottomVisible(true);
		 showLocation();
		 showMapType();
		 showNoShow();
		 showFull();
		 showUp();
	}

	@Override
	protected final void initHeadView() {
		 headView.setShowRight(true);
		 // The title is distanceText, which starts as an empty string.
		 headView.setTitle(distanceText);
		 headView.setLeftText(getString(R.string.Return));
		 headView.setRightText(getString(R.string.Detail));
		 headView.buildLayout();
		 headView.getLeftButton().setOnClickListener(new LocateClickListener(this));
		 headView.getRightButton().setOnClickListener(new ButtonClickListener(this));
	}

	@Override
	protected final void onHeadCreated() {
		super.onHeadCreated();
		// Relies on gpsFilter and serviceIntent built in onCreate. The receiver is registered
		// before the start request, so no broadcast sent in reply is missed.
		gpsReceiver = new GpsBroadcastReceiver(this, (byte) 0);
		registerReceiver(gpsReceiver, gpsFilter);
		Bundle bundle = new Bundle();
		ArrayList<String> requests = new ArrayList<String>();
		requests.add("MapAbc");
		requests.add("true");
		bundle.putStringArrayList("Request", requests);
		bundle.putString("Distance", this.distanceRequest);
		bundle.putInt("Accuracy", this.accuracy);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
		tracking = true;
	}

	@Override
	protected final void toggleShowMarkers() {
		super.toggleShowMarkers();
		// Hiding clears every overlay. Showing again sends empty message 0 to redrawHandler
		// instead of restoring the removed overlays directly.
		if (mapVisible) {
			mapView.getOverlays().clear();
			mapView.invalidate();
			mapVisible = false;
		}
		else {
			mapVisible = true;
			redrawHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		fileName = bundle.getString("fileName");
		this.fromList = bundle.getBoolean("whetherList", false);
		file = new File(fileName);
		// The file name must contain a dot, otherwise substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String categoryName = file.getName().substring(0, 
				file.getName().lastIndexOf(".")); 
		if (categoryName.equals("doc")) {
			String workingDirectory = file.getParent().substring(
					file.getParent().lastIndexOf("/") + 1);
		}
        app14 = (HeadGpsApplication) getApplication();
        this.startUpdateThread();
        gpsFilter = new IntentFilter();
        gpsFilter.addAction("com.kh.headgps.android.service.gps");
        serviceIntent = new Intent(activity, HeadGpsService.class);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the service only while a locate is still open, because showCurrentPosition has
		// already stopped it otherwise.
		if (tracking) {
			this.stopGpsService();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		// Switches to WayPointResultMyMap for the same file and finishes this screen.
		Intent intent = new Intent(activity, WayPointResultMyMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected final void onStopHook() {
		// Switches to WayPointResultMapAbc for the same file and finishes this screen.
		super.onStopHook();Intent intent = new Intent(activity, WayPointResultMapAbc.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected final void onExtraHook() {
		super.onExtraHook();
		// Rebuilds the map and popup, then starts another PositionUpdateThread.
		this.initMap();
		this.startUpdateThread();
	}
}
