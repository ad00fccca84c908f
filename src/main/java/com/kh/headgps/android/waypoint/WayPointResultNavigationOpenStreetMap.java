/*
 * Navigation screen on an osmdroid map that guides from the device's GPS position to the waypoint
 * held in the inherited geoPoint. onCreate reads the navigation accuracy and distance settings
 * from HeadgpsDatabase, starts a LoadOsmThread and asks HeadGpsService for fixes; OsmGpsReceiver
 * is registered only between onResume and onPause. updateNavigation reads currentPoint and
 * gpsValues, redraws the position marker and a two-point route, then fills the distance, bearing,
 * speed and time views. The start and stop requests share the tag
 * "WayPointResultNavigationMapAbc", and the hooks replace this screen with the MyMap, MapAbc or
 * compass views of the same file.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.WayPoint;
import com.kh.headgps.android.data.WayPointFolder;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.map.ItemizedFocusOverlay;
import com.kh.headgps.android.map.MapMarkerOverlay;
import com.kh.headgps.android.map.OpenStreetMap;
import com.kh.headgps.android.map.RouteOverlay;
import com.kh.headgps.android.export.DirectionUtil;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class WayPointResultNavigationOpenStreetMap extends OpenStreetMap {

	File file;
	String fileContent;
	WaypointFileManager routeHelper;
	
	Document document;
	WayPointFolder folder;
	WayPointPlacemark placemark;
	WayPoint wayPoint;
	
	Activity activity = null;
	
	String fileName;
	List routePoints;
	
	HeadGpsApplication app13;
	
	TextView distanceText = null;
	TextView bearingText = null;
	TextView speedText = null;
	TextView timeText = null;
	TextView timeTextTwo = null;
	
	String distanceRequest = "0";
	int accuracy = 0;
	Intent serviceIntent;
	String gpsTime = "5000";
	
	int mapMode = 1;
	
	List gpsValues;
	GeoPoint currentPoint;
	
	OsmGpsReceiver gpsReceiver = null;
	Double coordY = 0.0;
	Double coordX = 0.0;
	Double offsetX = 0.0;
	Double offsetY = 0.0;
	
	RouteOverlay routeOverlay = null;
	OverlayItem overlayItem = null;
	
	View popupView = null;
	ItemizedFocusOverlay markerOverlay = null;
	
	boolean paused = false;
	
	/**
	 * Stays true until the first updateNavigation that has a position, so the map recentres on the
	 * device only once.
	 */
	boolean firstFix = true;
	
	OsmRouteHandler updateHandler = new OsmRouteHandler(this);
	ItemizedIconOverlay.OnItemGestureListener focusListener 
		= new OsmItemGestureListener(this);
	
	private void startUpdateThread() {
		LoadOsmThread pt = new LoadOsmThread(this);
		pt.start();
	}
	
	/**
	 * Must run after serviceIntent is created in onCreate. stopGpsService sends the same tag with
	 * "false", so the two request lists must stay in step.
	 */
	final void startGpsService() {
		Bundle bundle = new Bundle();
		ArrayList<String> requests = new ArrayList<String>();
		requests.add("WayPointResultNavigationMapAbc");
		requests.add("true");
		bundle.putStringArrayList("Request", requests);
		bundle.putString("Distance", this.distanceRequest);
		bundle.putInt("Accuracy", this.accuracy);
		bundle.putString("GpsTime", this.gpsTime);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
	}
	
	/**
	 * Opens FragmentMain on its "WayPointResultMyMap" page for the same file, clearing activities
	 * above it, and finishes this screen.
	 */
	static void showWayPointResult(WayPointResultNavigationOpenStreetMap map) {
		Intent intent = new Intent(map.activity, FragmentMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("index", "WayPointResultMyMap");
		bundle.putString("fileName", map.fileName);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		map.finish();
		map.startActivity(intent);
	}
	
	static void updateNavigation(WayPointResultNavigationOpenStreetMap map) {
		// Does nothing while the screen is finishing or before any position has been stored in
		// currentPoint.
		if (!map.activity.isFinishing() && map.currentPoint != null) {
			if (map.firstFix) {
				map.mapController.animateTo(map.currentPoint);
				map.firstFix = false;
			}
			// Removes the overlay at index 1 and the previous routeOverlay before the new marker
			// and route are appended, so repeated fixes replace the marker and route instead of
			// stacking them.
			if (map.mapView.getOverlays().size() > 1) {
				map.mapView.getOverlays().remove(1);
			}
			if (map.routeOverlay != null) {
				map.mapView.getOverlays().remove(map.routeOverlay);
			}
			Drawable drawable = map.getResources()
					.getDrawable(R.drawable.way_point_myposition_ss);
			map.mapView.getOverlays().add(
					new MapMarkerOverlay(map, drawable, map.resourceProxy, map.currentPoint));
			// The route is a straight line from the waypoint in geoPoint to the current position.
			// routePoints is then swapped for a new list rather than cleared, so the list handed
			// to this RouteOverlay is not modified afterwards.
			map.routePoints.add(map.geoPoint);
			map.routePoints.add(map.currentPoint);
			map.routeOverlay = new RouteOverlay(map.activity, map.routePoints, 255, 153, 153, 153);
			map.routePoints = new ArrayList();
			map.mapView.getOverlays().add(map.routeOverlay);
			map.mapView.invalidate();
			
			float[] results = new float[1];
			// E6 integers are divided back into degrees and rounded to six decimals, e.g. 39904200
			// becomes 39.9042.
			double wayPointLatitude = NumberUtil.roundDouble(6, map.geoPoint.getLatitudeE6() / 1E06);
			double wayPointLongitude = NumberUtil.roundDouble(6, map.geoPoint.getLongitudeE6() / 1E06);
			double currentLatitude = NumberUtil.roundDouble(6, map.currentPoint.getLatitudeE6() / 1E06);
			double currentLongitude = NumberUtil.roundDouble(6, map.currentPoint.getLongitudeE6() / 1E06);
			Location.distanceBetween(wayPointLatitude, wayPointLongitude,
					currentLatitude, currentLongitude, results);
			// distanceBetween writes the metres between the two points into results[0].
			int distance = NumberUtil.roundToInt(results[0]);
			
			// Great-circle bearing between the current position and the waypoint
			double currentLatRad = Math.PI * currentLatitude / 180.0;
			double currentLonRad = currentLongitude * Math.PI / 180.0;
			double wayPointLatRad = Math.PI * wayPointLatitude / 180.0;
			double wayPointLonRad = wayPointLongitude * Math.PI / 180.0;
			double sinProduct = Math.sin(currentLatRad) * Math.sin(wayPointLatRad);
			double cosAngle = Math.cos(currentLatRad) * Math.cos(wayPointLatRad)
					* Math.cos(wayPointLonRad - currentLonRad) + sinProduct;
			double sinAngle = Math.sqrt(1.0 - cosAngle * cosAngle);
			double cosWayPointLat = Math.cos(wayPointLatRad);
			// asin returns only -90 to 90 degrees, so this is the east-west component of the
			// initial bearing, and the quadrant is fixed below from the latitudes. If both points
			// coincide, sinAngle is 0 and the quotient is NaN.
			double bearingDegrees = Math.asin(Math.sin(wayPointLonRad - currentLonRad)
					* cosWayPointLat / sinAngle) * 180.0 / Math.PI;
			int bearing = 0;
			// If rounding throws, bearing stays 0.
			try {
				bearing = NumberUtil.roundToInt(bearingDegrees);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Fold the asin result into the 0-360 range by quadrant
			int wayPointLatE6 = NumberUtil.roundToInt(wayPointLatitude * 1E06);
			int currentLatE6 = NumberUtil.roundToInt(currentLatitude * 1E06);
			// Waypoint north of the position: a negative result gains 360, e.g. -30 becomes 330,
			// and a positive one is kept.
			if (wayPointLatE6 > currentLatE6) {
				if (bearing <= 0 && bearing < 0) {
					bearing += 360;
				}
			} else if (wayPointLatE6 == currentLatE6) {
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
			String direction = DirectionUtil.getDirectionName(map.activity, bearing);
			
			// A negative distance blanks the field. Above 1000 m it is shown in km with two
			// decimals, e.g. 1534 gives "1.53km"; at 1000 m or less it stays in metres.
			if (distance < 0) {
				map.distanceText.setText("");
			} else if (distance > 1000) {
				double kilometers = NumberUtil.roundDouble(2, Double.valueOf(distance).doubleValue() / 1000.0);
				map.distanceText.setText(new StringBuilder(String.valueOf(kilometers)).append("km").toString());
			} else {
				map.distanceText.setText(new StringBuilder(String.valueOf(distance)).append("m").toString());
			}
			if (bearing >= 0 && bearing <= 360) {
				try {
					// The text is the direction name followed directly by the degrees, with no
					// separator.
					map.bearingText.setText(new StringBuilder(String.valueOf(direction)).append(bearing).toString());
				} catch (Exception e) {
					map.bearingText.setText("");
				}
			}
			
			// Item 5 of gpsValues holds the speed as a string, and the km/h conversion below
			// treats it as metres per second. Double.valueOf throws NumberFormatException on a
			// non-numeric string.
			double currentSpeed = NumberUtil.roundDouble(2,
					Double.valueOf((String) map.gpsValues.get(5)).doubleValue());
			if (currentSpeed < 0.0) {
				map.speedText.setText("");
				map.timeText.setText("");
				map.timeTextTwo.setText("");
			} else {
				try {
					// Remaining time is distance divided by speed: 1534 m at 5.0 m/s is about 307
					// s, and the speed is shown as 18.0km/h. With speed 0 the division gives
					// infinity; any exception in this block clears all three fields.
					long remainingSeconds = NumberUtil.roundToLong(distance / currentSpeed);
					double speedKmh = NumberUtil.roundDouble(1, currentSpeed * 3.6);
					map.speedText.setText(new StringBuilder(String.valueOf(speedKmh)).append("km/h").toString());
					map.timeTextTwo.setText(DateUtils.formatHours(remainingSeconds) + ":"
							+ DateUtils.formatMinutes(remainingSeconds) + ":"
							+ DateUtils.formatSeconds(remainingSeconds));
					// timeText shows the estimated arrival clock time (now plus the remaining
					// seconds), while timeTextTwo shows the remaining duration as
					// hours:minutes:seconds.
					map.timeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
							.format(Long.valueOf(remainingSeconds * 1000L + System.currentTimeMillis())));
				} catch (Exception e) {
					map.speedText.setText("");
					map.timeText.setText("");
					map.timeTextTwo.setText("");
				}
			}
		}
	}
	
	/**
	 * Sends the "false" counterpart of startGpsService's request with the same settings. Unlike
	 * onPause, it does not touch the broadcast receiver.
	 */
	static void stopGpsService(WayPointResultNavigationOpenStreetMap map) {
		Bundle bundle = new Bundle();
		ArrayList<String> requests = new ArrayList<String>();
		requests.add("WayPointResultNavigationMapAbc");
		requests.add("false");
		bundle.putStringArrayList("Request", requests);
		bundle.putString("Distance", map.distanceRequest);
		bundle.putInt("Accuracy", map.accuracy);
		bundle.putString("GpsTime", map.gpsTime);
		map.serviceIntent.putExtras(bundle);
		map.startService(map.serviceIntent);
	}
	
	@Override
	protected final void initMap() {
		super.initMap();
		
		// The popup bubble is anchored bottom-centre with a -50 y offset and starts hidden;
		// HideBubbleClickListener handles taps on it.
		popupView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		
		MapView.LayoutParams params = new MapView.LayoutParams(
            MapView.LayoutParams.WRAP_CONTENT, 
            MapView.LayoutParams.WRAP_CONTENT, null,
            MapView.LayoutParams.BOTTOM_CENTER, 0, -50);
		mapView.addView(popupView, params);
		
		popupView.setVisibility(View.GONE);
		popupView.setOnClickListener(new HideBubbleClickListener(this));
	}
	
	@Override
	protected final void initViews() {
		 super.initViews();
		 showRightDown();
		 super.setBottomVisible(true);
		 showLocation();
		 showMapType();
		 showCompass();
		 showFull();
		 showUp();
		 showMapToNavigation();
		 // updateNavigation writes to these five views, so initViews must have run before the
		 // first position is shown.
		 distanceText = (TextView) findViewById(R.id.distanceValue);
		 bearingText = (TextView) findViewById(R.id.bearingValue);
		 speedText = (TextView) findViewById(R.id.speedValue);
		 timeText = (TextView) findViewById(R.id.time1Value);
		 timeTextTwo = (TextView) findViewById(R.id.time2Value);
	}

	@Override
	protected final void initHeadView() {
		 headView.setShowRight(true);
		 headView.setTitle(getString(R.string.NavigationToWayPoint));
		 headView.setLeftText(getString(R.string.Return));
		 headView.setRightText(getString(R.string.stop));
		 headView.buildLayout();
		 headView.getLeftButton().setOnClickListener(new OsmClickListener(this));
		 headView.getRightButton().setOnClickListener(new OsmToggleListener(this));
	}
	
	@Override
	protected final void onBottomCreated() {
		// Once the bottom bar is created, the screen hands over to FragmentMain's "MyMap_Compass"
		// page and finishes itself.
		super.onBottomCreated();
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity, FragmentMain.class);
		bundle.putString("index", "MyMap_Compass");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		firstFix = true;
		
		// accuracy becomes 1 only when the stored navigation accuracy equals
		// config_navi_accuracy_value2. value1, null, any other text or no row at all leave it 0.
		HeadgpsDatabase db = new HeadgpsDatabase(activity);
		db.open();
		Cursor accuracyCursor = db.queryNaviAccuary();
		accuracyCursor.moveToFirst();
		if (accuracyCursor.isAfterLast() == false) {
			String accu = accuracyCursor.getString(0);
			if (accu != null 
					&& !accu.equals(
							getResources().getString(R.string.config_navi_accuracy_value1))) {
				if (accu.equals(
						getResources().getString(R.string.config_navi_accuracy_value2))) {
					this.accuracy = 1;
				} else {
					this.accuracy = 0;
				}
			} else {
				this.accuracy = 0;
			}
		}
		accuracyCursor.close();
		Cursor distanceCursor = db.queryNaviDistance();
		distanceCursor.moveToFirst();
		// -1 marks "no row". In that case, or when -1 itself is stored, the distance request falls
		// back to "30".
		int distanceNumber = -1;
		if (distanceCursor.isAfterLast() == false) {
			distanceNumber = distanceCursor.getInt(0);
		}
		if (distanceNumber != -1) {
			this.distanceRequest = String.valueOf(distanceNumber);
		} else {
			this.distanceRequest = "30";
		}
		distanceCursor.close();
		db.close();
		
		app13 = (HeadGpsApplication) getApplication();
		app13.setPageSize(mapMode);
		// The starting intent must carry a "fileName" extra, since the extras bundle is read
		// without a null check.
		fileName = (String) getIntent().getExtras().getString("fileName");
		app13.setNavigationFile(fileName);
		
		file = new File(fileName);
		routeHelper = new WaypointFileManager(activity);
		// The file name must contain a dot, otherwise substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String categoryName = file.getName().substring(0, 
				file.getName().lastIndexOf(".")); 
		if (categoryName.equals("doc")) {
			String workingDirectory = file.getParent().substring(
					file.getParent().lastIndexOf("/") + 1);
		}
		// routePoints, serviceIntent and gpsValues are created before the update thread starts and
		// before the service is asked for fixes.
		routePoints = new ArrayList();
		startUpdateThread();
		serviceIntent = new Intent(activity, HeadGpsService.class);
		gpsValues = new ArrayList();
		startGpsService();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The receiver exists only while the screen is resumed. Setting it to null keeps a second
		// onPause from unregistering it twice.
		if (gpsReceiver != null) {
			unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gpsReceiver = new OsmGpsReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		registerReceiver(gpsReceiver, filter);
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
	protected final void onResumeHook()  {
		super.onResumeHook();
		// Switches to WayPointResultNavigationMyMap for the same file and finishes this screen.
		Intent intent = new Intent(activity, WayPointResultNavigationMyMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected final void onStopHook() {
		super.onStopHook();
		// Opens WayPointResultNavigationMapAbc for the same file but, unlike onResumeHook, leaves
		// this screen running.
		Intent intent = new Intent(activity, WayPointResultNavigationMapAbc.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected final void onExtraHook() {
		super.onExtraHook();
		// Rebuilds the map and popup, then starts another LoadOsmThread.
		this.initMap();
		this.startUpdateThread();
	}
}
