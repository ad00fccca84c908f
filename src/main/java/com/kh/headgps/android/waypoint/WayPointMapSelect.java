/*
 * A MyMap screen on which the user picks a waypoint location by touching the map. initMap adds a
 * MapGestureOverlay that reports gestures to selectHandler. showSelectedPoint rebuilds the
 * overlays, adding the gesture overlay back and then a start marker at centerGeoPoint. The Create
 * button is hidden when the panel is built. startWayPointThread hands the activity to a
 * SelectWayPointSaveThread.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.map.MyMap;

public class WayPointMapSelect extends MyMap
{
	SharedPreferences preferences;
	ProgressDialog progressDialog;

	protected WaypointFileManager mapHelper;
	Activity activity = null;
	Double currentLongitude = (double) 0;
	Double currentLatitude = (double) 0;
	String title;
	String subtitle;
	String pointName;
	String selectedPoint = null;

	/**
	 * The gesture overlays built in initMap and showSelectedPoint both receive this same handler.
	 */
	SelectResultHandler selectHandler = new SelectResultHandler(this);

	// Redraws the gesture overlay and the start marker at the center point
	static void showSelectedPoint(WayPointMapSelect select)
	{
		// clear() also removes the gesture overlay, so it is added again first or the map would
		// stop reacting to taps.
		select.mapView.getOverlays().clear();
		select.mapView.getOverlays().add(new com.kh.headgps.android.map.MapGestureOverlay(select, select.mapView,
				select.selectHandler, select.activity));
		// The start marker is drawn at centerGeoPoint, so that field has to hold the selected
		// point before this is called.
		Drawable drawable = select.getResources().getDrawable(R.drawable.point_start);
		select.mapView.getOverlays().add(new com.kh.headgps.android.map.LocationMarkerOverlay(select, drawable,
				select.centerGeoPoint));
		select.mapView.invalidate();
	}

	static void startWayPointThread(WayPointMapSelect select)
	{
		new SelectWayPointSaveThread(select).start();
	}

	@Override
	protected final void initViews()
	{
		super.initViews();
		setBottomLayoutVisible(true);
	}

	@Override
	public final void initMap()
	{
		super.initMap();

		// The gesture overlay goes on top of whatever overlays super.initMap set up.
		mapView.getOverlays().add(new com.kh.headgps.android.map.MapGestureOverlay(this, mapView, selectHandler, activity));
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;
		// mapHelper is created once per onCreate and tied to this activity.
		mapHelper = new WaypointFileManager(activity);
		preferences = activity.getSharedPreferences("HeadGps", Activity.MODE_PRIVATE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	

	@Override
	protected final void initUserPanel()
	{
		userPanel.setShowRight(true);

		userPanel.setTitle(getString(R.string.MapSelect));
		userPanel.setLeftText(getString(R.string.NewWayPoint));
		userPanel.setRightText(getString(R.string.Create));

		userPanel.buildLayout();

		// Create stays hidden until code outside this class makes it visible.
		userPanel.getRightButton().setVisibility(View.GONE);

		userPanel.getLeftButton().setOnClickListener(
				new SelectNewWayPointListener(this));
		userPanel.getRightButton().setOnClickListener(
				new SelectCreateWayPointListener(this));
	}

}
