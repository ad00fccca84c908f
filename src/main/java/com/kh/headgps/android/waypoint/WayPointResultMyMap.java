/*
 * Shows a waypoint file on a Google map and can fetch the user's own position on request. onCreate
 * reads the file path and the from-list flag from the launching intent, starts
 * MyMapCoordinateLoader and prepares the GPS broadcast filter and the service intent. A position
 * request (emptyHookL) registers MyMapLocationReceiver and asks HeadGpsService to start;
 * updateMyPosition draws a received position, then requestGpsStop turns the service request off
 * and unregisters the receiver. The other hooks rebuild the map, switch to WayPointResultMapAbc or
 * WayPointResultOpenStreetMap with the same file, or hide and restore the overlays through
 * updateHandler.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.LocationMarkerOverlay;
import com.kh.headgps.android.map.MyMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WayPointResultMyMap extends MyMap {
	
	HeadGpsApplication wayPointInfo;
	List<String> waypoints;
	String fileName;
	private File file;
	
    GeoPoint targetPoint;
	String title = "";
	Activity activity = null;
	/**
	 * distance and accuracy go unchanged into every start and stop request sent to HeadGpsService;
	 * nothing in this class changes them from "0" and 0.
	 */
	private String distance = "0";
	private int accuracy = 0;
	boolean fromList = false;
	boolean ready = false;
	/**
	 * Tracks the toggleNoShow state: true while the overlays are meant to be on the map, false
	 * after they were cleared.
	 */
	private boolean overlayShown = true;
	private MyMapLocationReceiver gpsReceiver = null;
	Double coordA = 0.0; Double coordB = 0.0; 
	Double coordC = 0.0; Double coordD = 0.0;
	
	String pathName;
	
	private Intent serviceIntent;
    private IntentFilter gpsFilter;
	LocationMarkerOverlay myPositionOverlay = null;
	/**
	 * Set to true when a start request is sent and back to false once a position has been drawn,
	 * so onPause sends a stop request only while a request is still outstanding.
	 */
	boolean pendingPosition = false;
	
	OverlayItem overlayItem = null;
	GoogleMarkerOverlay mapOverlayLayer = null;
	View popupView5 = null;
	
	/**
	 * Message 0 is posted to this handler whenever the map content must be rebuilt: after initMap
	 * in emptyHookX and when toggleNoShow shows the overlays again.
	 */
	MyMapUpdateHandler updateHandler = new MyMapUpdateHandler(this);
	
    // Event handler
	final ItemizedOverlay.OnFocusChangeListener focusListener = new MyMapBubbleListener(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    
		super.onCreate(savedInstanceState);
		
		this.activity = this;
		
		// Retrieve received intent
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, since the bundle is used without a null check;
		// fileName is treated as a file path and is passed on unchanged by every navigation method
		// below.
		this.fileName = bundle.getString("fileName"); 
		
		//Check if from list 
		this.fromList = bundle.getBoolean("whetherList", false);
		
		// Save the file pathname
		this.file = new File(this.fileName);

		String prefix = "";
		// See whether the file is a .kml or a .doc
		prefix = this.file.getName().substring(0,
				this.file.getName().lastIndexOf("."));
		if (prefix.equals("doc")) {
			// If it is a .doc, take its real parent's name.
			String parentName = this.file.getParent().substring(this.file.getParent()
					.lastIndexOf("/") + 1);
		}

		
		wayPointInfo = (HeadGpsApplication) getApplication();
		
		// The loader gets this activity and runs as its own thread, so onCreate returns before its
		// work is done.
		MyMapCoordinateLoader loader = new MyMapCoordinateLoader(this);
        loader.start();
		
        // Filter for the location broadcasts of the GPS service
        gpsFilter = new IntentFilter();
        gpsFilter.addAction("com.kh.headgps.android.service.gps");
        // One intent object is reused for every start and stop request; each request puts its
        // extras onto this same intent before startService.
        serviceIntent = new Intent(activity, HeadGpsService.class);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (pendingPosition == true) {
			requestGpsStop();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void initUserPanel() {
		userPanel.setShowRight(true);
		userPanel.setTitle(title); 
		userPanel.setLeftText(getString(R.string.Return));
		userPanel.setRightText(getString(R.string.Detail));
		userPanel.buildLayout();
		userPanel.getLeftButton().setOnClickListener(new MyMapButtonListener(this));
		userPanel.getRightButton().setOnClickListener(new MyMapCloseListener(this));
	}
	
	@Override
	public final void initMap() {
		super.initMap();
		popupView5 = View.inflate(this,R.layout.wp_position_pop_layout, null);
		// The popup sits at the bottom center of the map, 50 pixels up, and is hidden right away
		// so it stays invisible until something sets it visible.
		mapView.addView(popupView5, new MapView.LayoutParams(
		MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
		0, -50, MapView.LayoutParams.BOTTOM_CENTER));
		popupView5.setVisibility(View.GONE);
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		showRightDownButton();
		setBottomLayoutVisible(true);
		showLocationLayout();
		showMapTypeLayout();
		showNoShowLayout();
		showFullLayout();
		showUpLayout();
	}
	
	/**
	 * The "Request" list carries "MapAbc" and "false", the stop counterpart of the "true" list
	 * sent by emptyHookL. The receiver is unregistered only if one is registered, so a repeated
	 * call only resends the stop request.
	 */
	final void requestGpsStop() {
		Bundle aBundle = new Bundle();
		ArrayList<String> extraList = new ArrayList<String>();
		extraList.add("MapAbc");
		extraList.add("false");
		aBundle.putStringArrayList("Request", extraList);
		aBundle.putString("Distance", distance);
		aBundle.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(aBundle);
		startService(serviceIntent);
		if (gpsReceiver != null) {
			activity.unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	} //End of requestGpsStop();
	
	// Returns to the main page showing this waypoint file
	void returnToMain() {
		Intent intent = new Intent(activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "WayPointResultMyMap");
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}
	
	// Draws the received position once, then stops the GPS requests
	void updateMyPosition() {
		// Does nothing while the activity is finishing or no position is stored; clearing
		// targetPoint at the end makes a later call a no-op until a new position arrives.
		if (!activity.isFinishing() && targetPoint != null) {
			mapController.animateTo(targetPoint);
			if (myPositionOverlay != null) {
				// Removing the previous marker first keeps at most one position marker on the map.
				mapView.getOverlays().remove(myPositionOverlay);
			}
			Drawable drawable = getResources()
					.getDrawable(R.drawable.way_point_myposition_ss);
			myPositionOverlay = new LocationMarkerOverlay(this, drawable, targetPoint);
			mapView.getOverlays().add(myPositionOverlay);
			mapView.invalidate();
			requestGpsStop();
			targetPoint = null;
			pendingPosition = false;
		}
	}
	
	// Goes back to the list or to the map page, depending on where this page was opened from
	void goBack() {
		Intent intent = new Intent(activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		// The "index" extra tells FragmentMain which page to show: "WayPointResultMyMapList" when
		// opened from the list, else "WayPointResultMyMap"; both pass the file path and clear the
		// activities above FragmentMain.
		if (fromList) {
			bundle.putString("index", "WayPointResultMyMapList");
			bundle.putString("fileName", fileName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent);
		} else {
			bundle.putString("index", "WayPointResultMyMap");
			bundle.putString("fileName", fileName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	protected final void emptyHookL() {
		super.emptyHookL();
		// Start receiving positions from the GPS service
		gpsReceiver = new MyMapLocationReceiver(this, (byte) 0);
		registerReceiver(gpsReceiver, gpsFilter);
		Bundle aBundle = new Bundle();
		ArrayList<String> extraList = new ArrayList<String>();
		extraList.add("MapAbc");
		extraList.add("true");
		aBundle.putStringArrayList("Request", extraList);
		aBundle.putString("Distance", distance);
		aBundle.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(aBundle);
		startService(serviceIntent);
		pendingPosition = true;
	}
	
	@Override
	protected final void emptyHookX() {
		super.emptyHookX();
		// Runs initMap again, which adds another popup view to the map, then posts message 0 to
		// rebuild the content.
		this.initMap();
		updateHandler.sendEmptyMessage(0);
	} //End of emptyHookX();
	
	@Override
	protected final void emptyHookY() {
		super.emptyHookY();
		// Both map-switch hooks pass only the file path, so the from-list flag is not carried over
		// to the new page.
		Intent intent = new Intent(activity, WayPointResultMapAbc.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected final void emptyHookZ() {
		super.emptyHookZ();
		Intent intent = new Intent(activity, WayPointResultOpenStreetMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected final void toggleNoShow() {
		super.toggleNoShow();
		// Hiding clears every overlay, the position marker included; showing again does not
		// restore the cleared list but posts message 0 so the handler rebuilds it.
		if(overlayShown == true) {
			mapView.getOverlays().clear();
			mapView.invalidate();
			overlayShown = false;
		}
		else {
			overlayShown = true;
			updateHandler.sendEmptyMessage(0);
		}
	} //End of toggleNoShow();
	
}
