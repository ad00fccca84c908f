/*
 * Shows the device's current position on the MyMap base map so that a waypoint can be created at
 * it. onResume sends HeadGpsService a start request and registers a MapsLocationReceiver for the
 * gps broadcast action. onPause unregisters that receiver, and onStop sends the matching stop
 * request. showCurrentPosition centres the map on centerGeoPoint, replaces every overlay with a
 * single marker, and reveals the Create button that initUserPanel hides. The back key and the
 * map-switch hooks finish this screen and open another one.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.MyMap;

import java.util.ArrayList;
import java.util.List;

public class WayPointMapMyLocation extends MyMap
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

	private MapsLocationReceiver locationReceiver = null;
	String title = null;

	/**
	 * The result handler is bound to this activity when the instance is built, before onCreate
	 * runs.
	 */
	MyLocationResultHandler handler = new MyLocationResultHandler(this);

	/**
	 * Each call starts a new save thread, so two calls give two concurrent threads working on the
	 * same activity.
	 */
	static void startWayPointThread(WayPointMapMyLocation location)
	{
		new MyLocationWayPointSaveThread(location).start();
	}

	/**
	 * Does nothing while the activity is finishing or before centerGeoPoint has a value.
	 */
	protected final void showCurrentPosition()
	{
		if (!activity.isFinishing())
		{
			if (centerGeoPoint != null) 
			{
				mapController.animateTo(centerGeoPoint);
				mapController.setCenter(centerGeoPoint);
				// Clearing every overlay before adding the marker keeps exactly one position
				// marker on the map, however many fixes arrive.
				mapView.getOverlays().clear();
				Drawable drawable = getResources().getDrawable(R.drawable.waypoint_normal);

				mapView.getOverlays().add(new com.kh.headgps.android.map.LocationMarkerOverlay(this, drawable, centerGeoPoint));

				mapView.invalidate();
				// The Create button becomes usable only once a position has been drawn.
				userPanel.getRightButton().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected final void initViews()
	{
		super.initViews();
		showRightDownButton();
		setBottomLayoutVisible(true);
		showLocationLayout();
		showMapTypeLayout();
		showFullLayout();
		showUpLayout();
	}

	@Override
	protected final void emptyHookL()
	{
		super.emptyHookL();
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;

		// This is the same "HeadGps" preferences file that the other waypoint map screens use.
		preferences = activity.getSharedPreferences("HeadGps", Activity.MODE_PRIVATE);

		serviceIntent = new Intent(activity, HeadGpsService.class);

		pointList = new ArrayList();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back opens FragmentMain on the "WayPointNew" page and clears the activities above
			// it. The method returns false for every key and never calls super.onKeyDown.
			case KeyEvent.KEYCODE_BACK:
				Intent towaypoint = new Intent(activity, FragmentMain.class);

				Bundle bData = new Bundle();
				bData.putString("index", "WayPointNew");
				towaypoint.putExtras(bData);
				towaypoint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(towaypoint);
			break;
		}

		return false;
	}

	@Override
	public void onPause()
	{
		// This pairs with the registration in onResume, so each resume gets a fresh receiver.
		activity.unregisterReceiver(locationReceiver);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// start service
		Bundle bData = new Bundle();
		// The request is the pair (screen key, "true"). onStop sends the same key with "false",
		// and the service tells the two apart by that flag.
		ArrayList<String> list = new ArrayList<String>();
		list.add("WayPointMapAbcMyLocation");
		list.add("true");
		bData.putStringArrayList("Request", list);

		// Distance "0" and accuracy 0 are never changed in this class, so every request carries
		// these same values.
		bData.putString("Distance", distance);
		bData.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bData);
		startService(serviceIntent);

		locationReceiver = new MapsLocationReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		activity.registerReceiver(locationReceiver, filter);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		// The stop request goes through startService as well. putExtras on the reused intent
		// overwrites the "Request", "Distance" and "Accuracy" keys.
		Bundle bData = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add("WayPointMapAbcMyLocation");
		list.add("false");
		bData.putStringArrayList("Request", list);

		bData.putString("Distance", distance);
		bData.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bData);
		startService(serviceIntent);
		
		super.onStop();

	}

	@Override
	protected final void initUserPanel()
	{
		userPanel.setShowRight(true);

		userPanel.setTitle(getString(R.string.CurrentLocation));
		userPanel.setLeftText(getString(R.string.Return));
		userPanel.setRightText(getString(R.string.Create));

		userPanel.buildLayout();

		// The button stays hidden until showCurrentPosition has a point to create a waypoint from.
		userPanel.getRightButton().setVisibility(View.GONE);

		userPanel.getLeftButton().setOnClickListener(new MyLocationNewWayPointListener(this));
		userPanel.getRightButton().setOnClickListener(new MyLocationCreateWayPointListener(
				this));

	}

	@Override
	protected final void emptyHookX()
	{
		super.emptyHookX();

		initMap();
	}

	@Override
	protected final void emptyHookY()
	{
		super.emptyHookY();
		// Switches to the WayPointMapAbcMyLocation screen and finishes this one, so only one map
		// screen stays open.
		Intent intent = new Intent(activity, WayPointMapAbcMyLocation.class);
		startActivity(intent);
		activity.finish();
	}

	@Override
	protected final void emptyHookZ()
	{
		super.emptyHookZ();
		// Switches to the OpenStreetMap variant of this screen and finishes this one.
		Intent intent = new Intent(activity, WayPointOpenStreetMapMyLocation.class);
		startActivity(intent);
		finish();
	}
}
