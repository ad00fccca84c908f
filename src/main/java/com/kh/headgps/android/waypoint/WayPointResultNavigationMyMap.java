/*
 * Runs navigation on a map from the current map centre towards a target waypoint. onCreate reads
 * the accuracy and distance settings from the database, takes the navigation file name from the
 * intent extras, starts a LoadMapThread and asks HeadGpsService to start navigating with those
 * settings. A receiver is registered for the "com.kh.headgps.android.service.gps" action only
 * while the activity is resumed. updateNavigationInfo redraws a position marker and a route
 * overlay between centerGeoPoint and targetPoint, then fills in the distance, bearing, speed and
 * arrival-time views. It does nothing until targetPoint is set, and it reads speedList at index 5,
 * so speedList must already hold at least six entries.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.GoogleRouteOverlay;
import com.kh.headgps.android.map.MyMap;
import com.kh.headgps.android.map.LocationMarkerOverlay;
import com.kh.headgps.android.export.DirectionUtil;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WayPointResultNavigationMyMap extends MyMap {
	/**
	 * Holds this instance once onCreate runs; it serves as the Context for intents, the database
	 * and direction names.
	 */
	Activity activity = null;
	Intent serviceIntent;

	/**
	 * Sent to the service as the "Distance" string; onCreate replaces it with the stored value, or
	 * with "30" when none is found.
	 */
	String distance = "0";
	/**
	 * Either 0 or 1, chosen in onCreate from the stored accuracy setting and sent to the service
	 * as "Accuracy".
	 */
	int accuracy = 0;
	/**
	 * Passed unchanged as the "GpsTime" extra in both the start and the stop requests.
	 */
	String gpsTimeLimit = "5000";
	int navMode = 1;
	/**
	 * Non-null only between onResume and onPause; onPause checks it so that it never unregisters
	 * twice.
	 */
	MapGpsReceiverAlt gpsReceiver = null;

	Double previousLatitude = 0.0;
	Double previousLongitude = 0.0;
	Double previousAltitude = 0.0;
	Double previousSpeed = 0.0;
	String gpsTime;
	String unusedText;
	
	HeadGpsApplication app12;
	com.kh.headgps.android.data.WayPoint navData;
	WayPointPlacemark placemark;

	String fileName;
	File file;
	Document dataK;
	WayPointFolder dataL;
	
	WaypointFileManager fileHelper;

	/**
	 * Receives two points for each route overlay; a fresh list replaces it after every build, so
	 * points never accumulate across updates.
	 */
	List routePoints;
	/**
	 * Only index 5 is read, as a String parsed to a speed that is multiplied by 3.6 to give km/h,
	 * so it is in metres per second.
	 */
	List speedList;

	GoogleRouteOverlay routeOverlay = null;

	TextView distanceView = null;
	TextView bearingView = null;
	TextView speedView = null;
	TextView timeView = null;
	TextView elapsedView = null;

	OverlayItem targetItem = null;
	GoogleMarkerOverlay targetOverlay = null;
	GeoPoint targetPoint;

	View positionPopup = null;

	boolean paused = false;
	/**
	 * True until the first update that has a target, so the map animates to the target only once.
	 */
	boolean firstFix = true;

	MapMarkerHandler handler = new MapMarkerHandler(this);

	@Override
	protected final void initViews() {
		super.initViews();

		showRightDownButton();
		setBottomLayoutVisible(true);

		showLocationLayout();
		showMapTypeLayout();
		showCompassLayout();
		showFullLayout();
		showUpLayout();
		showMapToNavigation();
		
		distanceView = (TextView) this.findViewById(R.id.distanceValue);
		bearingView = (TextView) this.findViewById(R.id.bearingValue);
		speedView = (TextView) this.findViewById(R.id.speedValue);
		timeView = (TextView) this.findViewById(R.id.time1Value);
		elapsedView = (TextView) this.findViewById(R.id.time2Value);
	}

	@Override
	public final void initMap() {
		super.initMap();

		positionPopup = View.inflate(this, R.layout.wp_position_pop_layout, null);

		// The popup sits bottom-centre, 50 pixels above its anchor, and stays hidden after
		// initMap.
		mapView.addView(positionPopup, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 0, -50,
				MapView.LayoutParams.BOTTOM_CENTER));

		positionPopup.setVisibility(View.GONE);
	}

	@Override
	protected final void emptyHookO() {
		super.emptyHookO();
		Bundle parameters = new Bundle();
		// Opens FragmentMain with index "MyMap_Compass" and finishes this activity.
		Intent intent = new Intent(activity, FragmentMain.class);
		parameters.putString("index", "MyMap_Compass");
		intent.putExtras(parameters);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		firstFix = true;

		// Read navigation accuracy and distance from the database
		HeadgpsDatabase database = new HeadgpsDatabase(activity);
		database.open();

		// Only the first row is used, because the loop always breaks after one pass. accuracy
		// becomes 1 only when the value equals config_navi_accuracy_value2; null, value1 and
		// anything else give 0.
		Cursor cur1 = database.queryNaviAccuary();
		cur1.moveToFirst();
		while (!cur1.isAfterLast()) {
			String accuracyStr = cur1.getString(0);
			if (accuracyStr != null
					&& !accuracyStr.equals(getResources().getString(
							R.string.config_navi_accuracy_value1))) {
				if (accuracyStr.equals(getResources().getString(
						R.string.config_navi_accuracy_value2))) {
					accuracy = 1;
				} else {
					accuracy = 0;
				}
			} else {
				accuracy = 0;
			}
			break;
		}
		cur1.close();

		Cursor cur2 = database.queryNaviDistance();
		int distanceValue;
		cur2.moveToFirst();
		// distanceValue stays -1 when the cursor is empty, which selects the "30" default; a
		// stored -1 also falls back to "30".
		distanceValue = -1;
		while (!cur2.isAfterLast()) {
			distanceValue = cur2.getInt(0);
			break;
		}

		if (distanceValue != -1) {
			distance = String.valueOf(distanceValue);
		} else {
			distance = "30";
		}
		cur2.close();
		database.close();

		app12 = (HeadGpsApplication) this.getApplication();
		app12.setPageSize(navMode);

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with "fileName"; a null Bundle would throw here.
		fileName = extras.getString("fileName");
		app12.setNavigationFile(fileName);
		file = new File(fileName);
		
		fileHelper = new WaypointFileManager(activity); 
		if (file.getName()
				.substring(0, file.getName().lastIndexOf(".")).equals("doc")) {
			String parentPath = file.getParent();
			parentPath = parentPath.substring(parentPath.lastIndexOf("/") + 1);
		}

		routePoints = new ArrayList<Object>();

		LoadMapThread getGps = new LoadMapThread(this);
		getGps.start();
		// Created before startNavigationService, which puts its extras on this same intent.
		serviceIntent = new Intent(activity, HeadGpsService.class);

		speedList = new ArrayList<Object>();

		startNavigationService();
	}

	/**
	 * Sends the request list ["WayPointResultNavigationMapAbc", "true"] together with the
	 * distance, accuracy and GPS time settings.
	 */
	final void startNavigationService() {
		Bundle parameters = new Bundle();
		ArrayList<String> req = new ArrayList<String>();
		req.add("WayPointResultNavigationMapAbc");
		req.add("true");
		parameters.putStringArrayList("Request", req);
		parameters.putString("Distance", distance);
		parameters.putInt("Accuracy", accuracy);
		parameters.putString("GpsTime", gpsTimeLimit);
		serviceIntent.putExtras(parameters);
		startService(serviceIntent);
	}

	/**
	 * Sends the same request with "false" through startService, so the service gets it as a new
	 * command rather than being stopped.
	 */
	final void stopNavigationService() {
		Bundle parameters = new Bundle();
		ArrayList<String> req = new ArrayList<String>();
		req.add("WayPointResultNavigationMapAbc");
		req.add("false");
		parameters.putStringArrayList("Request", req);
		parameters.putString("Distance", distance);
		parameters.putInt("Accuracy", accuracy);
		parameters.putString("GpsTime", gpsTimeLimit);
		serviceIntent.putExtras(parameters);
		startService(serviceIntent);
	}

	final void returnToResultMap() {
		Intent intent = new Intent(activity, FragmentMain.class);
		Bundle parameters = new Bundle();
		parameters.putString("index", "WayPointResultMyMap");
		parameters.putString("fileName", fileName);
		intent.putExtras(parameters);
		// CLEAR_TOP removes activities above an existing FragmentMain instead of stacking a new
		// one on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}

	final void updateNavigationInfo() {
		if (!activity.isFinishing() && targetPoint != null) {
			if (firstFix) {
				mapController.animateTo(targetPoint);
				firstFix = false;
			}
			// Removes whatever sits at overlay index 1 and the previous route overlay before
			// adding new ones, so updates do not stack overlays.
			if (mapView.getOverlays().size() > 1) {
				mapView.getOverlays().remove(1);
			}
			if (routeOverlay != null) {
				mapView.getOverlays().remove(routeOverlay);
			}
			Drawable drawable = getResources().getDrawable(R.drawable.way_point_myposition_ss);
			mapView.getOverlays().add(new LocationMarkerOverlay(this, drawable, targetPoint));
			routePoints.add(centerGeoPoint);
			routePoints.add(targetPoint);
			routeOverlay = new GoogleRouteOverlay(this, routePoints);
			routePoints = new ArrayList<Object>();
			mapView.getOverlays().add(routeOverlay);
			mapView.invalidate();

			float[] results = new float[1];
			// E6 integers are turned into degrees rounded to 6 places, e.g. 39904200 becomes
			// 39.9042.
			double startLat = NumberUtil.roundDouble(6, centerGeoPoint.getLatitudeE6() / 1E06);
			double startLon = NumberUtil.roundDouble(6, centerGeoPoint.getLongitudeE6() / 1E06);
			double endLat = NumberUtil.roundDouble(6, targetPoint.getLatitudeE6() / 1E06);
			double endLon = NumberUtil.roundDouble(6, targetPoint.getLongitudeE6() / 1E06);
			// results[0] receives the distance in metres.
			Location.distanceBetween(startLat, startLon, endLat, endLon, results);
			int distanceMeters = NumberUtil.roundToInt(results[0]);

			// Great-circle bearing towards the destination, mapped to 0..360 degrees
			double endLatRad = Math.PI * endLat / 180.0;
			double endLonRad = endLon * Math.PI / 180.0;
			double startLatRad = Math.PI * startLat / 180.0;
			double startLonRad = startLon * Math.PI / 180.0;
			// Spherical law of cosines: cosDistance is the cosine of the central angle and
			// sinDistance its sine. asin then yields only -90..90 degrees, so the quadrant is
			// fixed below. If roundToInt throws, bearing stays 0.
			double sinProduct = Math.sin(endLatRad) * Math.sin(startLatRad);
			double cosDistance = Math.cos(endLatRad) * Math.cos(startLatRad)
					* Math.cos(startLonRad - endLonRad) + sinProduct;
			double sinDistance = Math.sqrt(1.0 - cosDistance * cosDistance);
			double cosStartLat = Math.cos(startLatRad);
			double angle = Math.asin(Math.sin(startLonRad - endLonRad) * cosStartLat / sinDistance)
					* 180.0 / Math.PI;
			int bearing = 0;
			try {
				bearing = NumberUtil.roundToInt(angle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int startLatE6 = NumberUtil.roundToInt(startLat * 1E06);
			int endLatE6 = NumberUtil.roundToInt(endLat * 1E06);
			// When the start and end latitudes are equal, the sign alone picks 90 or 270. When the
			// start lies south of the end, the angle is mirrored about 180, e.g. 30 becomes 150
			// and -30 becomes 210. When it lies north, a negative angle gets 360 added.
			if (startLatE6 > endLatE6) {
				if (bearing < 0) {
					bearing += 360;
				}
			} else if (startLatE6 == endLatE6) {
				if (bearing > 0) {
					bearing = 90;
				} else if (bearing < 0) {
					bearing = 270;
				} else {
					bearing = 0;
				}
			} else if (bearing > 0) {
				bearing = 90 - bearing + 90;
			} else if (bearing < 0) {
				bearing = 180 - bearing;
			} else {
				bearing = 180;
			}
			String direction = DirectionUtil.getDirectionName(activity, bearing);
			// Distances over 1000 m show in km with 2 decimals, e.g. 1534 becomes "1.53km";
			// exactly 1000 still shows "1000m".
			if (distanceMeters < 0) {
				distanceView.setText("");
			} else if (distanceMeters > 1000) {
				double km = NumberUtil.roundDouble(2, distanceMeters / 1000.0);
				distanceView.setText(String.valueOf(km) + "km");
			} else {
				distanceView.setText(String.valueOf(distanceMeters) + "m");
			}
			if (bearing >= 0 && bearing <= 360) {
				try {
					bearingView.setText(String.valueOf(direction) + bearing);
				} catch (Exception e) {
					bearingView.setText("");
				}
			}
			// A negative speed blanks the speed, arrival-time and remaining-time fields.
			double speed = NumberUtil.roundDouble(2, Double.parseDouble((String) speedList.get(5)));
			Log.e("WayPointResultNavigationMyMap", "speed:" + (String) speedList.get(5));
			if (speed < 0.0) {
				speedView.setText("");
				timeView.setText("");
				elapsedView.setText("");
			} else {
				try {
					// For example, 900 m at 2.5 m/s gives 360 seconds and 9.0 km/h. elapsedView
					// shows 360 split into hours, minutes and seconds, and timeView shows the
					// clock time 360 seconds from now. If any conversion or formatting throws, all
					// three fields are blanked.
					long seconds = NumberUtil.roundToLong(distanceMeters / speed);
					double kmh = NumberUtil.roundDouble(1, speed * 3.6);
					speedView.setText(String.valueOf(kmh) + "km/h");
					elapsedView.setText(DateUtils.formatHours(seconds) + ":" + DateUtils.formatMinutes(seconds) + ":"
							+ DateUtils.formatSeconds(seconds));
					timeView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
							.format(Long.valueOf(1000L * seconds + System.currentTimeMillis())));
				} catch (Exception e) {
					speedView.setText("");
					timeView.setText("");
					elapsedView.setText("");
				}
			}
		}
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
	public void onPause() {
		if (gpsReceiver != null) {
			// Pairs with the registration in onResume, so GPS broadcasts are handled only while
			// the activity is in the foreground.
			unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is built on every resume, because onPause discards the old one.
		gpsReceiver = new MapGpsReceiverAlt(this, (byte) 0);
		IntentFilter filterGps = new IntentFilter();
		filterGps.addAction("com.kh.headgps.android.service.gps");
		registerReceiver(gpsReceiver, filterGps);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected final void initUserPanel() {
		// The left button says Return and uses MapClickListener; the right button says stop and
		// uses MapToggleListener.
		userPanel.setShowRight(true);
		userPanel.setTitle(getString(R.string.NavigationToWayPoint));
		userPanel.setLeftText(getString(R.string.Return));
		userPanel.setRightText(getString(R.string.stop));
		userPanel.buildLayout();

		userPanel.getLeftButton().setOnClickListener(new MapClickListener(this));
		userPanel.getRightButton().setOnClickListener(new MapToggleListener(this));
	}

	@Override
	protected final void emptyHookX() {
		super.emptyHookX();
		// Rebuilds the map, including the hidden popup, and then sends empty message 0 to handler.
		initMap();
		handler.sendEmptyMessage(0);
	}

	final ItemizedOverlay.OnFocusChangeListener focusListener = new BubbleFocusListener(this);

	@Override
	protected final void emptyHookY() {
		super.emptyHookY();
		// Opens WayPointResultNavigationMapAbc with the same fileName and keeps this activity,
		// unlike emptyHookZ, which finishes it.
		Intent intent = new Intent(activity, WayPointResultNavigationMapAbc.class);
		Bundle parameters = new Bundle();
		parameters.putString("fileName", fileName);
		intent.putExtras(parameters);
		startActivity(intent);
	}

	@Override
	protected final void emptyHookZ() {
		super.emptyHookZ();
		Intent intent = new Intent(activity, WayPointResultNavigationOpenStreetMap.class);
		Bundle parameters = new Bundle();
		parameters.putString("fileName", fileName);
		intent.putExtras(parameters);
		startActivity(intent);
		finish();
	}
}
