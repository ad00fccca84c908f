/*
 * Shows a recorded track for navigation on an osmdroid map view and feeds GPS settings to
 * HeadGpsService while the screen is in use. onCreate reads the stored navigation accuracy and
 * distance, records the track file name with the application, and calls loadTrackTask, which shows
 * a loading dialog and starts TrackDataLoadThread2. onStart sends the service a start request,
 * while onResume and onPause register and drop a receiver for the service's gps broadcast. The
 * position marker is drawn at geoPoint, and redraws are requested by sending DRAW_POSITION to the
 * handler. The hooks open the main screen, the Google or AMap version of this screen, or
 * re-initialise the map and reload the track.
 */
package com.kh.headgps.android.track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.map.ItemizedFocusOverlay;
import com.kh.headgps.android.map.MapMarkerOverlay;
import com.kh.headgps.android.map.OpenStreetMap;
import com.kh.headgps.android.map.RouteOverlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class TrackResultNavigationOpenStreetMap extends OpenStreetMap {
  
  /**
   * Created by loadTrackTask, so a new dialog is shown each time the track is loaded.
   */
  ProgressDialog loadingDialog;
  
  /**
   * Set to this in onCreate; Context for the database, dialog and intents, and checked with
   * isFinishing before drawing.
   */
  Activity activity = null;
  
  protected String fileName;
  
  
  // Track file to be displayed
  File trackFile;
  
  Document trackData;
  
  List trackPoints;
  
  int gpsMode;
  
  int gpsInterval;
  
  int trackId;
  
  int pointCount;
  
  GeoPoint startPoint;
  
  /**
   * Sent as "Distance"; onCreate replaces it with the stored value or "30".
   */
  String distance = "0";
  
  /**
   * Sent as "Accuracy"; stays 1 only when the stored accuracy query returns no row.
   */
  int accuracy = 1;
  
  /**
   * Sent unchanged as "GpsTime".
   */
  String gpsTime = "5000";
  
  /**
   * Created in onCreate after loadTrackTask; every GPS request reuses it, so none may run before
   * then.
   */
  Intent serviceIntent;
  
  int mapMode = 1;
  
  int zoomLevel = 1;
  
  // Receiver for GPS service broadcasts
  TrackResultNavigationOpenStreetMapGpsReceiver gpsReceiver = null;
  
  Double lastLatitude = 0.0;
  
  Double lastLongitude = 0.0;
  
  Double lastAltitude = 0.0;
  
  Double lastSpeed = 0.0;
  
  /**
   * Marker added by drawMyPosition; the next call removes it before adding its replacement.
   */
  MapMarkerOverlay positionOverlay = null;
  
  RouteOverlay trackOverlay = null;
  
  OverlayItem selectedItem = null;
  
  ItemizedFocusOverlay routeOverlay = null;
  
  /**
   * Bubble inflated in initMap, hidden at first, and given BubbleCloseClickListener.
   */
  View popupView = null;
  
  List overlayItems = null;
  
  List userItems = null;
  
  List trackItems = null;
  
  List waypointItems = null;
  
  List trailItems = null;
  
  List routeList;
  
  List markers;
  // The current position, set by TrackResultNavigationOpenStreetMapGpsReceiver.
  GeoPoint geoPoint;
  // The waypoints of the track, filled by TrackDataLoadThread2 and drawn by
  // TrackResultNavigationOpenStreetMapHandler.
  List titles;
  List descriptions;
  List latitudesE6;
  List longitudesE6;
  List photoNames;
  String photoPath = "";
  
  /**
   * Created last in onCreate, after the loader thread has already been started.
   */
  List pathList;
  
  String statusText = null;
  
  /**
   * Flipped by toggleShowMarkers; true while overlays are meant to be shown.
   */
  private boolean overlayVisible = true;
  
  // Handler internal message
  private static final int DRAW_POSITION = 0;
  
  // Whether the map still has to be centered on the first position fix
  boolean firstFix = true;
  
  /**
   * Constructed with this activity during field initialisation, before onCreate.
   */
  TrackResultNavigationOpenStreetMapHandler handler = new TrackResultNavigationOpenStreetMapHandler(this);
                                                                 
  // Shows the loading dialog and starts loading the track
  private void loadTrackTask() {
    
    // Called from onCreate and again from onExtraHook; each call shows a dialog and starts a new
    // loader thread.
    loadingDialog = ProgressDialog.show(activity, getResources().getString(R.string.LoadTracking),
        getResources().getString(R.string.HeadGpsLoading));
    
    (new TrackDataLoadThread2(this)).start();
  }
  
  /**
   * Sends "TrackResultNavigationMapAbc" and "true" as the Request list, with distance, accuracy
   * and GPS interval, by overwriting the extras on serviceIntent and starting the service.
   */
  final void startGpsService() {
    Bundle bundle = new Bundle();
    ArrayList<String> request = new ArrayList<String>();
    request.add("TrackResultNavigationMapAbc");
    request.add("true");
    bundle.putStringArrayList("Request", request);
    bundle.putString("Distance", distance);
    bundle.putInt("Accuracy", accuracy);
    bundle.putString("GpsTime", gpsTime);
    serviceIntent.putExtras(bundle);
    startService(serviceIntent);
  }
  
  /**
   * Same request with "false" as the second element; static and takes the activity whose settings
   * it sends.
   */
  static void stopGpsService(TrackResultNavigationOpenStreetMap map) {
    Bundle bundle = new Bundle();
    ArrayList<String> request = new ArrayList<String>();
    request.add("TrackResultNavigationMapAbc");
    request.add("false");
    bundle.putStringArrayList("Request", request);
    bundle.putString("Distance", map.distance);
    bundle.putInt("Accuracy", map.accuracy);
    bundle.putString("GpsTime", map.gpsTime);
    map.serviceIntent.putExtras(bundle);
    map.startService(map.serviceIntent);
  }
  
  // Draws the current position marker, centering the map on the first fix
  static void drawMyPosition(TrackResultNavigationOpenStreetMap map) {
    // Nothing is drawn while the activity is finishing or before a position has been stored in
    // geoPoint.
    if (!map.activity.isFinishing() && map.geoPoint != null) {
      // The map animates to the position only on the first drawn fix; later updates just move the
      // marker.
      if (map.firstFix) {
        map.mapController.animateTo(map.geoPoint);
        map.firstFix = false;
      }
      Drawable drawable = map.getResources().getDrawable(R.drawable.way_point_myposition_ss);
      // The old marker, if any, is removed before the new one is added.
      if (map.positionOverlay != null) {
        map.mapView.getOverlays().remove(map.positionOverlay);
      }
      // The osmdroid marker also needs the base class's resourceProxy.
      map.positionOverlay = new MapMarkerOverlay(map, drawable, map.resourceProxy, map.geoPoint);
      map.mapView.getOverlays().add(map.positionOverlay);
      map.mapView.invalidate();
    }
  }
  
  ItemizedIconOverlay.OnItemGestureListener gestureListener = new TrackResultNavigationOpenStreetMapItemGestureListener(this);
  
  @Override
  protected final void initMap() {
    super.initMap();
    
    // Popup view
    popupView = View
        .inflate(this, R.layout.wp_position_pop_layout, null);
    
    // WRAP_CONTENT bubble with no geo point, aligned bottom-centre and offset 50 pixels up.
    mapView.addView(popupView, new MapView.LayoutParams(
        MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
        null, MapView.LayoutParams.BOTTOM_CENTER, 0, -50));
    
    popupView.setVisibility(View.GONE);
    
    popupView.setOnClickListener(new BubbleCloseClickListener(this));
  }
  
  @Override
  protected final void initViews() {
    super.initViews();
    
    showRightDown();
    setBottomVisible(true);
    
    showLocation();
    showMapType();
    showCompass();
    showNoShow();
    showFull();
    showUp();
  }
  
  @Override
  protected final void initHeadView() {
    headView.setShowRight(true);
    headView.setTitle(getString(R.string.along));
    headView.setLeftText(getString(R.string.BackHome));
    headView.setRightText(getString(R.string.stop));
    headView.buildLayout();
    headView.getLeftButton().setOnClickListener(new OpenMyMapClickListener(this));
    headView.getRightButton().setOnClickListener(new NavigationToggleClickListener(this));
  }
  
  @Override
  protected final void toggleShowMarkers() {
    super.toggleShowMarkers();
    
    if (overlayVisible) {
      // Hides by clearing every overlay, track included; showing again only posts DRAW_POSITION.
      mapView.getOverlays().clear();
      mapView.invalidate();
      
      overlayVisible = false;
      
    }
    else {
      overlayVisible = true;
      
      handler.sendEmptyMessage(DRAW_POSITION);
    }
    
  }
  
  @Override
  protected final void onBottomCreated() {
    super.onBottomCreated();
    // Opens FragmentMain at "MyMap_Compass" and finishes this screen.
    Bundle intentBundle = new Bundle();
    Intent intent = new Intent(activity, FragmentMain.class);
    intentBundle.putString("index", "MyMap_Compass");
    intent.putExtras(intentBundle);
    startActivity(intent);
    
    finish();
  }
  
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    activity = this;
    
    firstFix = true;
    
    // Get the navigation accuracy and distance values
    HeadgpsDatabase headgpsOpenHelper = new HeadgpsDatabase(activity);
    headgpsOpenHelper.open();
    
    Cursor cursor = headgpsOpenHelper.queryNaviAccuary();
    cursor.moveToFirst();
    // No row keeps accuracy at 1; otherwise null or config_navi_accuracy_value1 gives 0,
    // config_navi_accuracy_value2 gives 1, and other text gives 0.
    if (!(cursor.isAfterLast())) {
      String strAccuracy = cursor.getString(0);
      if (strAccuracy != null
          && !strAccuracy.equals(getResources().getString(
              R.string.config_navi_accuracy_value1))) {
        if (strAccuracy.equals(getResources().getString(
            R.string.config_navi_accuracy_value2))) {
          accuracy = 1;
        } else {
          accuracy = 0;
        }
      } else {
        accuracy = 0;
      }
    }
    cursor.close();
    
    cursor = headgpsOpenHelper.queryNaviDistance();
    cursor.moveToFirst();
    // -1 marks a missing row; it, or a stored -1, becomes "30", while a stored 40 becomes "40".
    int intDistance = -1;
    if (!(cursor.isAfterLast())) {
      intDistance = cursor.getInt(0);
    }
    if (intDistance != -1) {
      distance = String.valueOf(intDistance);
    } else {
      distance = "30";
    }
    cursor.close();
    headgpsOpenHelper.close();
    
    // Set map grid size
    app.setGridSize(mapMode);
    
    // Get the name of document
    Intent intent = getIntent();
    // The starting intent must carry extras with "fileName", as the other map screens supply.
    fileName = intent.getExtras().getString("fileName");
    
    app.setNavigationFileName(fileName);
    
    // Create a File representing the docfile
    trackFile = new File(fileName);
    
    // A dot is required: without one pos is -1 and substring throws. The compared text precedes
    // the last dot, e.g. "walk" for "walk.gpx".
    int pos = trackFile.getName().lastIndexOf(".");
    String ext = trackFile.getName().substring(0, pos);
    if (ext.equals("doc")) {
      // Get folder details
      String parent = trackFile.getParent();
      String folderName = parent.substring(parent.lastIndexOf("/") + 1);
      
    }
    
    trackPoints = new ArrayList();
    
    // The loader fills trackPoints and routeList, so both exist before it starts.
    routeList = new ArrayList();
    
    // Runs before serviceIntent is created; onStart, which needs it, comes after onCreate returns.
    loadTrackTask();
    
    serviceIntent = new Intent(activity, HeadGpsService.class);
    
    pathList = new ArrayList();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    
  }
  
  /*
   * Process user key event
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
  
  /*
   * Stop listening for GPS broadcasts
   */
  @Override
  protected void onPause() {
    // Clearing the field prevents unregistering the same receiver twice, which Android rejects
    // with an exception.
    if (gpsReceiver != null) {
      unregisterReceiver(gpsReceiver);
      gpsReceiver = null;
    }
    super.onPause();
    
  }
  
  /*
   * Listen for GPS broadcasts
   */
  @Override
  protected void onResume() {
    super.onResume();
    
    // A fresh receiver is registered on every resume for the gps broadcast action.
    gpsReceiver = new TrackResultNavigationOpenStreetMapGpsReceiver(this, (byte) 0);
    
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.kh.headgps.android.service.gps");
    registerReceiver(gpsReceiver, filter);
    
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    // Start request sent each time the screen starts; onStop sends no stop request.
    startGpsService();
  }
  
  @Override
  protected void onStop() {
    super.onStop();
  }
  
  @Override
  protected final void onResumeHook() {
    super.onResumeHook();
    // Switches to the Google map version with the same file and finishes this one.
    Intent intent = new Intent(activity, TrackResultNavigationMyMap.class);
    Bundle intentBundle = new Bundle();
    intentBundle.putString("fileName", fileName);
    intent.putExtras(intentBundle);
    startActivity(intent);
    
    activity.finish();
  }
  
  @Override
  protected final void onStopHook() {
    super.onStopHook();
    // Switches to the AMap version with the same file and finishes this one.
    Intent intent = new Intent(activity, TrackResultNavigationMapAbc.class);
    Bundle intentBundle = new Bundle();
    intentBundle.putString("fileName", fileName);
    intent.putExtras(intentBundle);
    startActivity(intent);
    
    activity.finish();
  }
  
  @Override
  protected final void onExtraHook() {
    super.onExtraHook();
    
    // Re-initialises the map, which inflates and adds a fresh popup, then reloads the track with a
    // new dialog and loader thread.
    initMap();
    
    loadTrackTask();
  }
}
