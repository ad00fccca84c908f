/*
 * OpenStreetMap screen that shows one saved track file and the device's current position on it.
 * onCreate reads the file path and the "whetherList" flag, and loadTrackData shows a progress
 * dialog and starts TrackLoadThread to fill the track lists. Once the header exists, onHeadCreated
 * registers GpsBroadcastReceiver4 and asks HeadGpsService to start. updatePosition or onStop later
 * tell the service to stop and unregister the receiver, and serviceRunning and a null gpsReceiver
 * keep either step from running twice. The left header button returns through refreshTrack to the
 * screen the flag names.
 */
package com.kh.headgps.android.track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.OpenStreetMap;

import java.io.File;
import com.kh.headgps.android.data.GeoPoint2;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class TrackResultOpenStreetMap extends OpenStreetMap {

	int zoomStep;
	int scrollStep;
	int maxItems;
	boolean fromList;
	int retries;
	int index;
	String fileName;
	String titleText;
	List trackPoints;
	List waypointList;
	private boolean markersShown;
	private android.content.Intent serviceIntent;
	/**
	 * True from onHeadCreated until updatePosition stops the service; onStop sends its stop
	 * request only while this is true.
	 */
	boolean serviceRunning;
	/**
	 * Non-null only between registration in onHeadCreated and stopTrackService, which nulls it so
	 * a second stop does not unregister again.
	 */
	private com.kh.headgps.android.track.GpsBroadcastReceiver4 gpsReceiver;
	Double lastLatitude;
	Double lastLongitude;
	Double lastAltitude;
	Double lastBearing;
	String currentName;
	GeoPoint centerPoint;
	File file;
	/**
	 * Sent to HeadGpsService as "Distance" and "Accuracy" with both the start and the stop
	 * request, and set only in the constructor, to "0" and 0.
	 */
	private String distance;
	private int accuracy;
	com.kh.headgps.android.map.MapMarkerOverlay positionOverlay;
	com.kh.headgps.android.map.RouteOverlay routeOverlay;
	OverlayItem markerItem;
	com.kh.headgps.android.map.ItemizedFocusOverlay markerOverlay;
	private IntentFilter receiverFilter;
	/**
	 * Position waiting to be shown; updatePosition acts only while it is non-null and clears it
	 * once it has been used.
	 */
	GeoPoint pendingCenter;
	Activity activity;
	com.kh.headgps.android.data.Document document;
	View popupView;
	ProgressDialog loadingDialog;
	List pointList;
	List selectedItems;
	List tempList;
	List removedItems;
	List markerItems;
	List userItems;
	List overlayItems;
	// Filled by TrackLoadThread: the track's points, the route drawn from them and their zoom
	// tags, the route colour, and the waypoints' parallel lists.
	List<GeoPoint2> geoPointList;
	List<GeoPoint> routePoints = new ArrayList<GeoPoint>();
	List zoomList = new ArrayList();
	int pointCount;
	int alpha;
	int red;
	int green;
	int blue;
	com.kh.headgps.android.data.Document trackRoot;
	List<String> nameList;
	List<String> descList;
	List<Integer> latList;
	List<Integer> lngList;
	List<String> photoList;
	String currentPhotoPath = "";
	TrackMapHandler messageHandler;
	ItemizedIconOverlay.OnItemGestureListener itemGestureListener;

	/**
	 * Only defaults are set here; activity and the intents are set in onCreate.
	 */
	public TrackResultOpenStreetMap() {
		activity = null;
		titleText = "";
		distance = "0";
		accuracy = 0;
		fromList = false;
		index = 1;
		markersShown = true;
		serviceRunning = false;
		gpsReceiver = null;
		lastLatitude = Double.valueOf(0.0D);
		lastLongitude = Double.valueOf(0.0D);
		lastAltitude = Double.valueOf(0.0D);
		lastBearing = Double.valueOf(0.0D);
		positionOverlay = null;
		routeOverlay = null;
		markerItem = null;
		markerOverlay = null;
		popupView = null;
		selectedItems = null;
		removedItems = null;
		markerItems = null;
		userItems = null;
		overlayItems = null;
		currentName = null;
		messageHandler = new TrackMapHandler(this);
		itemGestureListener = new TrackResultOpenStreetMapItemGestureListener(this);
	}

	private void loadTrackData() {
		// loadTrackData runs from onCreate and again from onExtraHook, so each call shows a new
		// dialog and starts another TrackLoadThread off the main thread.
		loadingDialog = ProgressDialog.show(activity, getResources().getString(R.string.LoadTracking), getResources().getString(R.string.HeadGpsLoading));
		TrackLoadThread loadThread = new TrackLoadThread(this);
		loadThread.start();
	}

	final void stopTrackService() {
		Bundle extras = new Bundle();
		ArrayList list = new ArrayList();
		// ["MapAbc", "false"] is the stop form of the ["MapAbc", "true"] request that
		// onHeadCreated sends; both go out through startService.
		list.add("MapAbc");
		list.add("false");
		extras.putStringArrayList("Request", list);
		extras.putString("Distance", distance);
		extras.putInt("Accuracy", accuracy);
		// serviceIntent is reused, so putExtras replaces the earlier "Request" value with this
		// stop request.
		serviceIntent.putExtras(extras);
		startService(serviceIntent);
		if (gpsReceiver != null) {
			activity.unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	}

	// Centers the map on the received position, marks it and stops the GPS service.
	static void updatePosition(TrackResultOpenStreetMap map) {
		// Skipped while finishing or with no pending center, so a broadcast arriving late or a
		// repeated call does nothing.
		if (!map.activity.isFinishing() && map.pendingCenter != null) {
			map.mapController.animateTo(map.pendingCenter);
			// The previous marker is removed first, so this method leaves exactly one position
			// marker on the map.
			if (map.positionOverlay != null) {
				map.mapView.getOverlays().remove(map.positionOverlay);
			}
			Drawable marker = map.getResources().getDrawable(
					R.drawable.way_point_myposition_ss);
			map.positionOverlay = new com.kh.headgps.android.map.MapMarkerOverlay(
					map, marker, map.resourceProxy, map.pendingCenter);
			map.mapView.getOverlays().add(map.positionOverlay);
			map.mapView.invalidate();
			// Stopping after the first fix means the position is shown once and then no longer
			// followed.
			map.stopTrackService();
			map.pendingCenter = null;
			map.serviceRunning = false;
		}
	}

	// Goes back to the track result screen (list or single map) this map was opened from.
	static void refreshTrack(TrackResultOpenStreetMap map) {
		// fromList comes from the "whetherList" extra and is false when that extra is absent; only
		// the "index" value differs between the branches.
		if (map.fromList) {
			Intent intent = new Intent(map.activity, FragmentMain.class);
			Bundle bundle = new Bundle();
			bundle.putString("index", "TrackResultMyMapList");
			bundle.putString("fileName", map.fileName);
			intent.putExtras(bundle);
			intent.setFlags(67108864);
			// finish comes before startActivity in both branches, so this map closes as the result
			// screen opens.
			map.finish();
			map.startActivity(intent);
		} else {
			Intent intent = new Intent(map.activity, FragmentMain.class);
			Bundle bundle = new Bundle();
			bundle.putString("index", "TrackResultMyMap");
			bundle.putString("fileName", map.fileName);
			intent.putExtras(bundle);
			intent.setFlags(67108864);
			map.finish();
			map.startActivity(intent);
		}
	}

	@Override
	protected final void initMap() {
		super.initMap();

		popupView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		popupView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		// The popup is sized to wrap its content and placed with the offsets 0 and -50; it stays
		// hidden until something else shows it.
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, null, 8, 0,
				-50);
		mapView.addView(popupView, layoutParams);
		popupView.setVisibility(View.GONE);
		popupView.setOnClickListener(new TrackResultHideClickListener(this));
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setBottomVisible(true);
		showRightDown();
		showLocation();
		showMapType();
		showNoShow();
		showFull();
		showUp();
	}

	@Override
	protected final void initHeadView() {
		headView.setShowRight(true);
		headView.setTitle(titleText);
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.Detail));
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(
				new TrackResultRefreshClickListener(this));
		headView.getRightButton().setOnClickListener(
				new WayPointMapClickListener2(this));
	}

	@Override
	protected final void onHeadCreated() {
		super.onHeadCreated();
		// receiverFilter and serviceIntent are created at the end of onCreate, and this method
		// needs both of them.
		gpsReceiver = new com.kh.headgps.android.track.GpsBroadcastReceiver4(
				this, (byte) 0);
		registerReceiver(gpsReceiver, receiverFilter);

		Bundle extras = new Bundle();
		ArrayList list = new ArrayList();
		list.add("MapAbc");
		list.add("true");
		extras.putStringArrayList("Request", list);
		extras.putString("Distance", distance);
		extras.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(extras);
		startService(serviceIntent);
		// Marks the service as running so that onStop knows to send the stop request.
		serviceRunning = true;
	}

	@Override
	protected final void toggleShowMarkers() {
		super.toggleShowMarkers();
		// Hiding clears every overlay, the route and the position marker included; showing does
		// not add them back here but sends message 0 to messageHandler.
		if (markersShown) {
			mapView.getOverlays().clear();
			mapView.invalidate();
			markersShown = false;
		} else {
			markersShown = true;
			messageHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();
		// The launching intent must carry extras with "fileName": a missing value makes the File
		// constructor below throw.
		fileName = extras.getString("fileName");
		fromList = extras.getBoolean("whetherList", false);
		file = new File(fileName);
		String name = file.getName().substring(0,
				file.getName().lastIndexOf("."));
		if (name.equals("doc"))
			name = file.getParent().substring(
					file.getParent().lastIndexOf("/") + 1);
		pointList = new ArrayList();
		// Loading starts before receiverFilter and serviceIntent are created, so neither may be
		// used on the loading path.
		loadTrackData();
		tempList = new ArrayList();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.kh.headgps.android.service.gps");
		serviceIntent = new Intent(activity, HeadGpsService.class);
	}

	@Override
	protected void onDestroy() {
		// The route overlay is detached from mapView before the base class tears the screen down.
		if (routeOverlay != null)
			routeOverlay.detach(mapView);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Once updatePosition has stopped the service, leaving the screen sends no second stop
		// request.
		if (serviceRunning)
			stopTrackService();
		super.onStop();
	}

	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		// Both hooks open another track map on the same fileName (TrackResultMyMap here,
		// TrackResultMapAbc in onStopHook) without finishing this screen.
		Intent forwardIntent = new Intent(activity, TrackResultMyMap.class);
		Bundle forwardExtras = new Bundle();
		forwardExtras.putString("fileName", fileName);
		forwardIntent.putExtras(forwardExtras);
		startActivity(forwardIntent);
	}

	@Override
	protected final void onStopHook() {
		super.onStopHook();
		Intent forwardIntent = new Intent(activity, TrackResultMapAbc.class);
		Bundle forwardExtras = new Bundle();
		forwardExtras.putString("fileName", fileName);
		forwardIntent.putExtras(forwardExtras);
		startActivity(forwardIntent);
	}

	@Override
	protected final void onExtraHook() {
		super.onExtraHook();
		// Rebuilds the map, popup included, then reloads the track with a new dialog and thread.
		initMap();
		loadTrackData();
	}
}
