/*
 * Shows a saved waypoint result file on the AMap-based MapAbc screen, and can mark the device's
 * own position on it. onCreate reads fileName and the whetherList flag from the intent, starts a
 * CoordinateLoader, and prepares the gps broadcast filter and the service intent. onMapReadyHook
 * registers a MapAbcLocationReceiver, asks HeadGpsService to start under the "MapAbc" key, and
 * sets locating. showMyPosition draws a marker at markerPoint and then stops the service. onPause
 * stops it if a fix never arrived. backToResult returns to the list or map page depending on
 * fromList, and toggleNoShow alternates between clearing the overlays and asking the handler to
 * redraw them.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.MapAbc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WayPointResultMapAbc extends MapAbc
{
	String fileName;
	String title = "";
	String wayPointName;
	Activity activity = null;
	HeadGpsApplication wayPointInfo;

	private Intent serviceIntent;
	List<String> pointList;

	private File file;
	private String distance = "0";
	private int accuracy = 0;

	boolean fromList = false;

	boolean tracking = false;

	private boolean firstRun = true;

	private IntentFilter filter;

	private MapAbcLocationReceiver locationReceiver = null;

	/**
	 * Sends the "MapAbc" stop request. The receiver is unregistered only when one is registered,
	 * and is then set to null, so repeated calls unregister at most once.
	 */
	void stopLocationService()
	{
		// stop service
		Bundle bData = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add("MapAbc");
		list.add("false");
		bData.putStringArrayList("Request", list);

		bData.putString("Distance", distance);
		bData.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bData);
		startService(serviceIntent);

		if (locationReceiver != null)
		{
			activity.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * Always returns to the "WayPointResultMyMap" page and ignores fromList, unlike backToResult.
	 */
	static void backToResultMyMap(WayPointResultMapAbc abc)
	{
		Intent intent = new Intent(abc.activity, FragmentMain.class);
		Bundle bData = new Bundle();
		bData.putString("index", "WayPointResultMyMap");
		bData.putString("fileName", abc.fileName);
		intent.putExtras(bData);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		abc.finish();
		abc.startActivity(intent);
	}

	// Marks the located position, then stops the location updates
	static void showMyPosition(WayPointResultMapAbc abc)
	{
		// Runs only while the activity is alive and a position is waiting in markerPoint.
		if (!abc.activity.isFinishing() && abc.markerPoint != null)
		{
			abc.mapController.b(abc.markerPoint);
			// The previous position marker is removed, so at most one own-position marker is on
			// the map.
			if (abc.pointOverlay != null)
			{
				abc.mapView.h().remove(abc.pointOverlay);
			}
			Drawable drawable = abc.getResources().getDrawable(R.drawable.way_point_myposition_ss);
			abc.pointOverlay = new com.kh.headgps.android.map.MarkerOverlay(abc, drawable, abc.markerPoint);
			abc.mapView.h().add(abc.pointOverlay);
			abc.mapView.invalidate();
			// One fix is enough, so updates stop here. markerPoint becomes null and locating
			// becomes false, which makes later calls no-ops and keeps onPause from stopping the
			// service again.
			abc.stopLocationService();
			abc.markerPoint = null;
			abc.locating = false;
		}
	}

	// Returns to the result list or the result map it was opened from
	static void backToResult(WayPointResultMapAbc abc)
	{
		Intent intent = new Intent(abc.activity, FragmentMain.class);
		Bundle bData = new Bundle();
		if (abc.fromList)
		{
			bData.putString("index", "WayPointResultMyMapList");
			bData.putString("fileName", abc.fileName);
			intent.putExtras(bData);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			abc.finish();
			abc.startActivity(intent);
		}
		else
		{
			bData.putString("index", "WayPointResultMyMap");
			bData.putString("fileName", abc.fileName);
			intent.putExtras(bData);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			abc.finish();
			abc.startActivity(intent);
		}
	}

	Double currentLongitude = (double) 0;
	Double currentLatitude = (double) 0;
	Double lastLongitude = (double) 0;
	Double lastLatitude = (double) 0;

	com.kh.headgps.android.map.MarkerOverlay pointOverlay = null;

	
	/**
	 * Locating is true from onMapReadyHook until showMyPosition draws a fix. onPause reads it to
	 * decide whether the service still needs stopping.
	 */
	boolean locating = false;

	@Override
	protected final void onShowHook()
	{
		super.onShowHook();
		initMap();
		// Message 0 asks the update handler to draw, which happens after initMap has set up the
		// map.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected final void initMap()
	{
		super.initMap();

		// The popup is added to the map once and stays hidden until some other code shows it.
		popupView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		mapView.addView(popupView, new MapView.LayoutParams());
		popupView.setVisibility(View.GONE);
	}

	OverlayItem overlayItem = null;
	com.kh.headgps.android.map.AmapMarkerOverlay positionOverlay = null;
	View popupView = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;

		Bundle bData = getIntent().getExtras();
		// The launching intent must carry extras with "fileName". "whetherList" defaults to false,
		// which leads back to the result map.
		fileName = bData.getString("fileName");
		fromList = bData.getBoolean("whetherList", false);
		file = new File(fileName);
		// Cuts the name at its last dot, so "Lake.gpx" gives "Lake". The name needs an extension
		// for this to work.
		String markerName = file.getName().substring(0, file.getName().lastIndexOf("."));
		// For a generic "doc" file the parent folder names the marker, so ".../Trip1/doc.kml"
		// gives "Trip1".
		if (markerName.equals("doc"))
		{
			String path = file.getParent();
			markerName = path.substring(path.lastIndexOf("/") + 1);
		}
		wayPointInfo = (HeadGpsApplication) getApplication();

		// Coordinates load on a separate thread, so onCreate does not wait for the file to be
		// read.
		new CoordinateLoader(this).start();

		filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		// The filter and intent are built here, but location work only begins in onMapReadyHook.
		serviceIntent = new Intent(activity, HeadGpsService.class);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The service is stopped only if no fix has arrived since the map became ready.
		if (locating)
		{
			stopLocationService();
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected final void initHeadView()
	{
		headView.setShowRight(true);

		headView.setTitle(title);
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.Detail));

		headView.buildLayout();

		headView.getLeftButton().setOnClickListener(new MapAbcButtonListener(this));
		headView.getRightButton().setOnClickListener(new MapAbcCloseListener(this));

	}

	@Override
	protected final void initLayout()
	{
		super.initLayout();
		showRightDownButton();
		setBottomLayoutVisible(true);
		showLocationLayout();
		showMapTypeLayout();
		showNoShowLayout();
		showFullLayout();
		showUpLayout();
	}

	@Override
	protected final void onDestroyHook()
	{
		super.onDestroyHook();
		// Switches to the WayPointResultMyMap screen for the same file and finishes this one.
		Intent towayresultmymap = new Intent(activity, WayPointResultMyMap.class);

		Bundle bData = new Bundle();
		bData.putString("fileName", fileName);
		towayresultmymap.putExtras(bData);
		startActivity(towayresultmymap);
		finish();
	}

	@Override
	protected final void onStopHook()
	{
		super.onStopHook();
		// Switches to the WayPointResultOpenStreetMap screen for the same file and finishes this
		// one.
		Intent towayresultopenstreetmap = new Intent(activity, WayPointResultOpenStreetMap.class);

		Bundle bData = new Bundle();
		bData.putString("fileName", fileName);
		towayresultopenstreetmap.putExtras(bData);
		startActivity(towayresultopenstreetmap);
		finish();
	}

	@Override
	protected final void onMapReadyHook()
	{
		super.onMapReadyHook();

		// The receiver is registered before the start request, so broadcasts sent in reply to that
		// request can be received.
		locationReceiver = new MapAbcLocationReceiver(this, (byte) 0);
		registerReceiver(locationReceiver, filter);

		Bundle bData = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add("MapAbc");
		list.add("true");
		bData.putStringArrayList("Request", list);

		bData.putString("Distance", distance);
		bData.putInt("Accuracy", accuracy);
		serviceIntent.putExtras(bData);
		startService(serviceIntent);

		locating = true;
	}

	@Override
	protected final void toggleNoShow()
	{
		super.toggleNoShow();
		// The first call clears all overlays and sets firstRun to false. The next call sets it
		// back to true and has the handler redraw, so the calls alternate between hiding and
		// showing.
		if (firstRun)
		{
			mapView.h().clear();
			mapView.invalidate();
			firstRun = false;
		}
		else
		{
			firstRun = true;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Set when a fix arrives and consumed once by showMyPosition, which sets it back to null.
	 */
	GeoPoint markerPoint;

	

	MapAbcUpdateHandler handler = new MapAbcUpdateHandler(this);

	final com.amap.mapapi.map.b_2 mapListener = new MapAbcBubbleListener(WayPointResultMapAbc.this);

}
