/*
 * Shows the current GPS position on the osmdroid-based OpenStreetMap screen so that a waypoint can
 * be created there. It follows the same service and receiver cycle as WayPointMapMyLocation.
 * onResume sends a start request and registers a GpsLocationReceiver, onPause unregisters it, and
 * onStop sends the stop request. onStop also stores lastLongitude and lastLatitude in the
 * "HeadGps" preferences when both are non-zero. showCurrentPosition draws a single marker at
 * geoPoint and reveals the hidden Create button. Two of the hooks switch to the other map screens,
 * and the third initialises the map.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.OpenStreetMap;

import java.util.ArrayList;
import java.util.List;

public class WayPointOpenStreetMapMyLocation extends OpenStreetMap
{
	SharedPreferences preferences;

	private Intent serviceIntent;

	List<String> pointList;

	String text;

	Activity activity = null;
	ProgressDialog progressDialog;

	private String distance = "0";
	private int accuracy = 0;
	Double lastLongitude = (double) 0;
	Double lastLatitude = (double) 0;
	Double currentLongitude = (double) 0;
	Double currentLatitude = (double) 0;

	private GpsLocationReceiver locationReceiver = null;
	String title = null;

	/**
	 * The handler is bound to this instance when the instance is built.
	 */
	WayPointCreatedHandler handler = new WayPointCreatedHandler(this);

	// Centers the map on the current point and marks it
	static void showCurrentPosition(WayPointOpenStreetMapMyLocation location)
	{
		// Skipped while finishing or before geoPoint is set, so no marker or button change happens
		// without a position.
		if (!location.activity.isFinishing() && location.geoPoint != null)
		{
			location.mapController.animateTo(location.geoPoint);
			location.mapController.setCenter(location.geoPoint);
			// Clearing first keeps only one marker on the map however often a position is drawn.
			location.mapView.getOverlays().clear();
			Drawable drawable = location.getResources().getDrawable(R.drawable.waypoint_normal);
			location.mapView.getOverlays().add(new com.kh.headgps.android.map.MapMarkerOverlay(location,
					drawable, location.resourceProxy, location.geoPoint));
			location.mapView.invalidate();
			location.headView.getRightButton().setVisibility(View.VISIBLE);
		}
	}

	static void startWayPointThread(WayPointOpenStreetMapMyLocation location)
	{
		// Each call starts a new CreateCurrentLocationWayPointThread for this activity.
		new CreateCurrentLocationWayPointThread(location).start();
	}

	@Override
	protected final void initViews()
	{
		super.initViews();
		showRightDown();
		setBottomVisible(true);
		showLocation();
		showMapType();
		showFull();
		showUp();
	}

	@Override
	protected final void initHeadView()
	{
		headView.setShowRight(true);

		headView.setTitle(getString(R.string.CurrentLocation));
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.Create));

		headView.buildLayout();

		// Stays hidden until showCurrentPosition has drawn a point.
		headView.getRightButton().setVisibility(View.GONE);

		headView.getLeftButton().setOnClickListener(
				new BackToWayPointNewListener(this));
		headView.getRightButton().setOnClickListener(
				new CreateWayPointClickListener(this));
	}

	@Override
	protected final void onHeadCreated()
	{
		super.onHeadCreated();
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;

		preferences = activity.getSharedPreferences("HeadGps",Activity.MODE_PRIVATE);

		serviceIntent = new Intent(activity, HeadGpsService.class);

		pointList=new ArrayList();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Pairs with the registration in onResume. A new receiver is built on every resume.
		activity.unregisterReceiver(locationReceiver);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// start service
		Bundle bData = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		// This screen sends the same "WayPointMapAbcMyLocation" request key as the other
		// current-location screens, with "true" to start.
		list.add("WayPointMapAbcMyLocation");
		list.add("true");
		bData.putStringArrayList("Request", list);

		bData.putString("Distance", distance);
		bData.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bData);
		startService(serviceIntent);

		// The receiver is registered after the start request, for the same gps action that the
		// other screens use.
		locationReceiver = new GpsLocationReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		activity.registerReceiver(locationReceiver, filter);
	}

	

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// The stop request mirrors the one in onResume with "false". Distance and accuracy keep
		// their initial "0" and 0 values.
		Bundle bData = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add("WayPointMapAbcMyLocation");
		list.add("false");
		bData.putStringArrayList("Request", list);

		bData.putString("Distance", distance);
		bData.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bData);
		startService(serviceIntent);

		// Both fields start at 0, so nothing is written until both hold non-zero values. A
		// coordinate that is exactly 0 also skips the write.
		if (lastLongitude != 0 && lastLatitude != 0)
		{
			// This local variable shadows the preferences field but opens the same "HeadGps" file.
			SharedPreferences preferences = activity.getSharedPreferences(
					"HeadGps", Activity.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// Values are stored as text, for example 116.3 becomes "116.3". The key is spelled
			// "LastLongtitude", and readers must use that exact spelling.
			editor.putString("LastLongtitude", String.valueOf(lastLongitude));
			editor.putString("LastLatitude", String.valueOf(lastLatitude));
			// commit writes synchronously, so the values are saved before super.onStop runs.
			editor.commit();
		}
		super.onStop();

	}

	@Override
	protected final void onResumeHook()
	{
		super.onResumeHook();
		// Switches to the MyMap variant of this screen and finishes this one.
		Intent intent = new Intent(activity, WayPointMapMyLocation.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected final void onStopHook()
	{
		super.onStopHook();
		// Switches to the WayPointMapAbcMyLocation screen and finishes this one.
		Intent intent = new Intent(activity, WayPointMapAbcMyLocation.class);
		startActivity(intent);
		activity.finish();
	}

	@Override
	protected final void onExtraHook()
	{
		super.onExtraHook();
		initMap();
	}

}
