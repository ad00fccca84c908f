/*
 * Navigates from the current position to a waypoint on a MapAbc map, showing distance, bearing,
 * speed, remaining time and arrival time. onCreate reads GPS accuracy and update distance from
 * HeadgpsDatabase, stores the file path in the application, starts LoadRouteThread and right away
 * asks HeadGpsService to start sending positions for this page. MapGpsReceiver is registered in
 * onResume and unregistered in onPause. updateNavigation reads targetPoint, currentPoint and
 * gpsSamples, redraws marker and line and fills the five text views found in initLayout. The hooks
 * switch to the MyMap or OpenStreetMap navigation page with the same file, or open the compass
 * page.
 */
package com.kh.headgps.android.waypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.WayPointPlacemark;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.AmapRouteOverlay;
import com.kh.headgps.android.map.MarkerOverlay;
import com.kh.headgps.android.export.DirectionUtil;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WayPointResultNavigationMapAbc extends MapAbc {
	
	HeadGpsApplication app11;
	
	Activity activity = null;
	
	//Routing variables
	String filePath;
	File file;
	com.kh.headgps.android.data.Document recordA;
	com.kh.headgps.android.data.WayPointFolder recordB;
	com.kh.headgps.android.data.WayPoint recordC;
	WayPointPlacemark placemark;
	WaypointFileManager routeHelper;
	List trackPoints;
	GeoPoint targetPoint;
	String fileTitle;
	
	//Data cruncy variables
	String distance = "0";
	int accuracy = 0;
	/**
	 * Sent as "GpsTime" with every start and stop request.
	 */
	String gpsInterval = "5000";
	/**
	 * Passed to app11.setPageSize in onCreate.
	 */
	int gpsMode = 1;
	
	//Data display variables
	TextView distanceView = null;
	TextView bearingView = null;
	TextView speedView = null;
	TextView time1View = null;
	TextView time2View = null;
	
	MapGpsReceiver gpsReceiver = null;
	Double coordJ = 0.0; Double coordK = 0.0; 
	Double coordL = 0.0; Double coordM = 0.0;
	AmapRouteOverlay routeOverlay = null;
	OverlayItem overlayItem = null;
	AmapMarkerOverlay markerOverlay = null;
	View popupView = null;
	
	String pendingTime;
	private Intent serviceIntent;
	/**
	 * updateNavigation parses element 5 of this list as a string holding the speed in metres per
	 * second, since it multiplies it by 3.6 to get km/h.
	 */
	List gpsSamples;
	boolean pending = false;
	/**
	 * Only the first drawn position goes to mapController.b; the flag is reset in every onCreate.
	 */
	boolean firstFix = true;
	
	MapRouteHandler updateHandler = new MapRouteHandler(this);
	
	final com.amap.mapapi.map.b_2 overlayListener = new NavigationMapAbcBubbleListener(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    
		super.onCreate(savedInstanceState);
		
		this.activity = this;
		this.firstFix = true;
		
		//Loads the navigation settings
		HeadgpsDatabase db = new HeadgpsDatabase(activity);
		db.open();
		
		/*************************************************
		 *                 GPS Accuaracy                 *
		 *************************************************/
		Cursor cursorAccu = db.queryNaviAccuary();
		cursorAccu.moveToFirst();
		// Accuracy becomes 1 only when the stored text equals config_navi_accuracy_value2; a null
		// value, config_navi_accuracy_value1, any other text or an empty cursor all leave 0.
		if (cursorAccu.isAfterLast() == false) {
			String sAccuracy = cursorAccu.getString(0);
			if (sAccuracy != null && sAccuracy.equals(
					getResources().getString(R.string.config_navi_accuracy_value1)) == false) {
				String aString = getResources().getString(R.string.config_navi_accuracy_value2);
				if (sAccuracy.equals(aString) == true) {
					this.accuracy = 1;
				}
				else {
					this.accuracy = 0;
				}
			}
			else {
				this.accuracy = 0;
			}
			
		}
		cursorAccu.close();
		
		/*****************************************
		 *           GPS Set distance            *
		 *****************************************/
		Cursor cursorDis = db.queryNaviDistance();
		int iDistance = -1;
		cursorDis.moveToFirst();
		if (cursorDis.isAfterLast() == false) {
			iDistance = cursorDis.getInt(0);
		}
		// -1 marks "nothing read": an empty cursor gives "30", a stored 50 gives "50". A stored
		// value of -1 also falls back to "30".
		if (iDistance != -1) {
			this.distance = String.valueOf(iDistance);
		} else {
			this.distance = "30";
		}
		cursorDis.close();
		db.close();
		
		app11 = (HeadGpsApplication) getApplication();
		app11.setPageSize(this.gpsMode);

		// Retrieve received intent
		Bundle bundle = getIntent().getExtras();
		this.filePath = bundle.getString("fileName"); 
		
		// The path is stored in the application before the file is used here, so it is set even if
		// later steps fail.
		app11.setNavigationFile(this.filePath);
		
		// Save the file pathname
		this.file = new File(this.filePath);

		routeHelper = new WaypointFileManager(activity);

		String prefix = "";
		// See whether the file is a .kml or a .doc
		prefix = this.file.getName().substring(0,
				this.file.getName().lastIndexOf("."));
		if (prefix.equals("doc")) {
			// If it is a .doc, take its real parent's name.
			String parentName = this.file.getParent().substring(this.file.getParent()
					.lastIndexOf("/") + 1);
		}

		// trackPoints exists before LoadRouteThread starts, since the thread is handed this
		// activity.
		trackPoints = new ArrayList();
		Thread t = new LoadRouteThread(this);
		t.start();
		
		gpsSamples = new ArrayList();
        serviceIntent = new Intent(activity, HeadGpsService.class);
		// The start request goes out from onCreate, while the receiver is only registered in
		// onResume, so broadcasts sent in between are not received.
		requestGpsStart(); 
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		this.gpsReceiver = new MapGpsReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kh.headgps.android.service.gps");
        registerReceiver(gpsReceiver, filter);
	}
	
	@Override
	public void onPause() {
		
		// Pairs with the registration in onResume; clearing the field means a repeated onPause
		// does not unregister twice.
		if (this.gpsReceiver != null) {
			unregisterReceiver(gpsReceiver);
			this.gpsReceiver = null;
		}
		super.onPause();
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
	
	/*********************************
     *       GPS Motion Methods      *
     *********************************/
    final void requestGpsStart() {
    	// The service gets a "Request" list of the page name and "true", plus distance, accuracy
    	// and interval; requestGpsStop sends the same extras with "false" on the same reused
    	// intent.
    	Bundle aBundle = new Bundle();
    	ArrayList<String> extraList = new ArrayList<String>();
    	extraList.add("WayPointResultNavigationMapAbc");
    	extraList.add("true");
    	aBundle.putStringArrayList("Request", extraList);
		aBundle.putString("Distance", distance);
		aBundle.putInt("Accuracy", accuracy);
		aBundle.putString("GpsTime", gpsInterval);
		serviceIntent.putExtras(aBundle);
		startService(serviceIntent);
    } //End of requestGpsStart()
	
    final void requestGpsStop() {
    	Bundle aBundle = new Bundle();
		ArrayList<String> extraList = new ArrayList<String>();
		extraList.add("WayPointResultNavigationMapAbc");
		extraList.add("false");
		aBundle.putStringArrayList("Request", extraList);
		aBundle.putString("Distance", distance);
		aBundle.putInt("Accuracy", accuracy);
		aBundle.putString("GpsTime", gpsInterval);
		serviceIntent.putExtras(aBundle);
		startService(serviceIntent);
    } //End of requestGpsStop()
    
    // Returns to the main page showing this waypoint file
    void returnToMain() {
    	Intent intent = new Intent(activity, FragmentMain.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("index", "WayPointResultMyMap");
    	bundle.putString("fileName", filePath);
    	intent.putExtras(bundle);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	finish();
    	startActivity(intent);
    }
    
    /**
     * Redraws the current position and the line to it, then updates
     * distance, bearing, speed and the time values.
     */
    void updateNavigation() {
    	// Does nothing while finishing or before a target position exists; unlike the MyMap page,
    	// targetPoint is not cleared, so later calls redraw the same point.
    	if (!activity.isFinishing() && targetPoint != null) {
    		if (firstFix) {
    			mapController.b(targetPoint);
    			firstFix = false;
    		}
    		// The first overlay is kept; with the marker and then the route appended at the end of
    		// each pass, index 1 holds the last marker when only one overlay precedes them.
    		if (mapView.getOverlays().size() > 1) {
    			mapView.getOverlays().remove(1);
    		}
    		if (routeOverlay != null) {
    			mapView.getOverlays().remove(routeOverlay);
    		}
    		Drawable drawable = getResources()
    				.getDrawable(R.drawable.way_point_myposition_ss);
    		List overlays = mapView.getOverlays();
    		overlays.add(new MarkerOverlay(this, drawable, targetPoint));
    		// The line always has exactly two points, currentPoint and targetPoint; the list is
    		// then replaced so the overlay keeps its own list and the next pass starts empty.
    		trackPoints.add(currentPoint);
    		trackPoints.add(targetPoint);
    		routeOverlay = new AmapRouteOverlay(this, trackPoints);
    		trackPoints = new ArrayList();
    		mapView.getOverlays().add(routeOverlay);
    		mapView.invalidate();
    		
    		float[] results = new float[1];
    		// The E6 integers are turned into degrees rounded to 6 decimals, e.g. 39904200 becomes
    		// 39.9042; distanceBetween writes the distance in metres into results[0].
    		double lat1 = NumberUtil.roundDouble(6, currentPoint.getLatitudeE6() / 1E06);
    		double lon1 = NumberUtil.roundDouble(6, currentPoint.getLongitudeE6() / 1E06);
    		double lat2 = NumberUtil.roundDouble(6, targetPoint.getLatitudeE6() / 1E06);
    		double lon2 = NumberUtil.roundDouble(6, targetPoint.getLongitudeE6() / 1E06);
    		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
    		int meters = NumberUtil.roundToInt(results[0]);
    		
    		// Angle between the two points on the sphere
    		double radLat2 = Math.PI * lat2 / 180.0;
    		double radLon2 = lon2 * Math.PI / 180.0;
    		double radLat1 = Math.PI * lat1 / 180.0;
    		double radLon1 = lon1 * Math.PI / 180.0;
    		double sinProduct = Math.sin(radLat2) * Math.sin(radLat1);
    		double cosDistance = Math.cos(radLat2) * Math.cos(radLat1) * Math.cos(radLon1 - radLon2) + sinProduct;
    		double sinDistance = Math.sqrt(1.0 - cosDistance * cosDistance);
    		double cosLat1 = Math.cos(radLat1);
    		double angle = Math.asin(Math.sin(radLon1 - radLon2) * cosLat1 / sinDistance) * 180.0 / Math.PI;
    		int bearing = 0;
    		try {
    			bearing = NumberUtil.roundToInt(angle);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		// Turn the angle into a bearing between 0 and 360
    		int latE6From = NumberUtil.roundToInt(lat1 * 1E06);
    		int latE6To = NumberUtil.roundToInt(lat2 * 1E06);
    		if (latE6From > latE6To) {
    			if (bearing <= 0 && bearing < 0) {
    				bearing += 360;
    			}
    		} else if (latE6From == latE6To) {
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
    		
    		// Above 1000 m the distance shows in km with two decimals, e.g. 1234 becomes "1.23km";
    		// exactly 1000 still shows "1000m".
    		if (meters < 0) {
    			distanceView.setText("");
    		} else if (meters > 1000) {
    			double km = NumberUtil.roundDouble(2, meters / 1000.0);
    			distanceView.setText(String.valueOf(km) + "km");
    		} else {
    			distanceView.setText(String.valueOf(meters) + "m");
    		}
    		// The text is the direction name from DirectionUtil followed by the degrees, e.g. the
    		// name for 150 then "150".
    		if (bearing >= 0 && bearing <= 360) {
    			try {
    				bearingView.setText(String.valueOf(direction) + bearing);
    			} catch (Exception e) {
    				bearingView.setText("");
    			}
    		}
    		
    		// A negative speed clears speed and both time fields.
    		double speed = NumberUtil.roundDouble(2, Double.parseDouble((String) gpsSamples.get(5)));
    		if (speed < 0.0) {
    			speedView.setText("");
    			time1View.setText("");
    			time2View.setText("");
    		} else {
    			try {
    				// Example: 900 m at 2.5 m/s gives 360 s and "9.0km/h"; time2 shows 360 s as
    				// hours, minutes and seconds, time1 the clock time six minutes from now. Any
    				// exception here clears all three fields.
    				long seconds = NumberUtil.roundToLong(meters / speed);
    				double kmh = NumberUtil.roundDouble(1, speed * 3.6);
    				speedView.setText(String.valueOf(kmh) + "km/h");
    				time2View.setText(DateUtils.formatHours(seconds) + ":" + DateUtils.formatMinutes(seconds) + ":"
    						+ DateUtils.formatSeconds(seconds));
    				time1View.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    						.format(Long.valueOf(seconds * 1000L + System.currentTimeMillis())));
    			} catch (Exception e) {
    				speedView.setText("");
    				time1View.setText("");
    				time2View.setText("");
    			}
    		}
    	}
    }
	
	/************************
	 *  Views Handling      *
	 ************************/
	@Override
	protected final void initHeadView() {
		headView.setShowRight(true);
		headView.setTitle(getString(R.string.NavigationToWayPoint));
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.stop));
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(new MapToggleClickListener(this));
		// The left button gets MapToggleClickListener and the right one, labelled stop,
		// NavigationToggleListener.
		headView.getRightButton().setOnClickListener(new NavigationToggleListener(this));
	}
	
	@Override
	protected final void initMap() {
		super.initMap();
		popupView = View.inflate(this,R.layout.wp_position_pop_layout, null);
		// The popup is added with default layout params and hidden until something sets it
		// visible.
		mapView.addView(popupView, new MapView.LayoutParams());
		popupView.setVisibility(View.GONE);
	}
	
	@Override
	protected final void initLayout() {
		super.initLayout();
		showRightDownButton(); //Right Down Button
		setBottomLayoutVisible(true); //Bottom
		showLocationLayout(); //Location Layout
		showMapTypeLayout(); //Map Type Layout
		showCompassLayout();
		showFullLayout();
		showUpLayout();
		showMapToNavigation();
		// updateNavigation writes to these views, so it relies on initLayout having run first.
		distanceView = (TextView) findViewById(R.id.distanceValue);
		bearingView = (TextView) findViewById(R.id.bearingValue);
		speedView = (TextView) findViewById(R.id.speedValue);
		time1View = (TextView) findViewById(R.id.time1Value);
		time2View = (TextView) findViewById(R.id.time2Value);
	}
	
	@Override
	protected final void onShowHook() {
		super.onShowHook();
		// Runs initMap again, adding another popup view, then posts message 0 to updateHandler.
		this.initMap();
		updateHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected final void onDestroyHook() {
		super.onDestroyHook();
		// Opens the MyMap navigation page for the same file and finishes this one; onStopHook does
		// the same for the OpenStreetMap page.
		Intent intent = new Intent(activity, WayPointResultNavigationMyMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", this.filePath);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	} /*End of onDestroyHook()*/
	
	@Override
	protected final void onStopHook() {
		super.onStopHook();
		Intent intent = new Intent(activity, WayPointResultNavigationOpenStreetMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", this.filePath);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	} /*End of onStopHook()*/
	
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		Bundle aBundle = new Bundle();
		// Opens FragmentMain on the "MyMap_Compass" page without a file name, then finishes this
		// page.
		Intent intent = new Intent(activity, FragmentMain.class);
		aBundle.putString("index", "MyMap_Compass");
		intent.putExtras(aBundle);
		startActivity(intent);
		finish();
	}
	
}
