/*
 * An OpenStreetMap screen on which the user picks a waypoint location with touch gestures. initMap
 * adds a MapGestureOverlay2 that reports to selectHandler. showSelectedPoint rebuilds the
 * overlays, adding the gesture overlay back and then a start marker at geoPoint.
 * startWayPointThread runs a CreateMapSelectWayPointThread for this activity. On stop,
 * currentLongitude and currentLatitude are saved to the "HeadGps" preferences when both are
 * non-zero.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.map.OpenStreetMap;

import java.util.List;

import org.osmdroid.views.overlay.Overlay;

public class WayPointOpenStreetMapSelect extends OpenStreetMap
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
	 * initMap and showSelectedPoint both wire this handler into their gesture overlays.
	 */
	WayPointSelectHandler selectHandler = new WayPointSelectHandler(this);

	// Redraws the gesture overlay and the start marker at the center point
	static void showSelectedPoint(WayPointOpenStreetMapSelect select)
	{
		// clear() drops the gesture overlay as well, so it is added back before the marker to keep
		// the map selectable.
		select.mapView.getOverlays().clear();
		select.mapView.getOverlays().add(new com.kh.headgps.android.map.MapGestureOverlay2(select, select.context,
				select.selectHandler));
		Drawable drawable = select.getResources().getDrawable(R.drawable.point_start);
		// The marker uses geoPoint, which must already hold the selected point.
		select.mapView.getOverlays().add(new com.kh.headgps.android.map.MapMarkerOverlay(select, drawable,
				select.resourceProxy, select.geoPoint));
		select.mapView.invalidate();
	}

	static void startWayPointThread(WayPointOpenStreetMapSelect select)
	{
		new CreateMapSelectWayPointThread(select).start();
	}

	@Override
	protected final void initViews()
	{
		super.initViews();
		setBottomVisible(true);
	}

	@Override
	protected final void initHeadView()
	{
		headView.setShowRight(true);

		headView.setTitle(getString(R.string.MapSelect));
		headView.setLeftText(getString(R.string.NewWayPoint));
		headView.setRightText(getString(R.string.Create));

		headView.buildLayout();

		// Create is hidden when the panel is built and is not shown by any code in this class.
		headView.getRightButton().setVisibility(View.GONE);

		headView.getLeftButton()
				.setOnClickListener(new BackToWayPointNewSelectListener(this));
		headView.getRightButton().setOnClickListener(new CreateMapSelectClickListener(this));
	}

	@Override
	protected final void initMap()
	{
		super.initMap();

		List<Overlay> listOfOverlays = mapView.getOverlays();
		// The gesture overlay is added after super.initMap so that it sits on top of the base
		// overlays.
		listOfOverlays.add(new com.kh.headgps.android.map.MapGestureOverlay2(WayPointOpenStreetMapSelect.this, context, selectHandler));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;
		mapHelper = new WaypointFileManager(activity);
		preferences = activity.getSharedPreferences("HeadGps", Activity.MODE_PRIVATE);

	}

	@Override
	protected void onStop()
	{
		// Both fields start at 0, so the write is skipped until both are non-zero. The keys match
		// the current-location screens, including the "LastLongtitude" spelling.
		if (currentLongitude != 0 && currentLatitude != 0)
		{
			SharedPreferences preferences = activity.getSharedPreferences("HeadGps", Activity.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("LastLongtitude", String.valueOf(currentLongitude));
			editor.putString("LastLatitude", String.valueOf(currentLatitude));
			// commit writes synchronously before super.onStop runs.
			editor.commit();
		}
		super.onStop();
	}

}
