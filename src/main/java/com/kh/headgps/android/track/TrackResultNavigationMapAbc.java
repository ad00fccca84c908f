/*
 * Shows a recorded track for navigation on an AMap map view and feeds GPS settings to
 * HeadGpsService while the screen is in use. onCreate reads the stored navigation accuracy and
 * distance, records the track file name with the application, shows a loading dialog and starts
 * NavigationTrackLoader on its own thread. onStart sends the service a start request with those
 * settings, and onResume and onPause register and drop a receiver for the service's gps broadcast.
 * Redrawing the position is requested by sending DRAW_POSITION to the handler. The base-class
 * hooks switch to the Google or OpenStreetMap version of this screen, or to the main screen,
 * passing the same file name.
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

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.AmapPathOverlay;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MarkerOverlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrackResultNavigationMapAbc extends MapAbc {
  
  /**
   * Targets HeadGpsService; created near the end of onCreate and reused by every start and stop
   * request, so neither may run before onCreate has finished.
   */
  Intent serviceIntent;
  
  ProgressDialog loadingDialog;
  
  /**
   * Set to this in onCreate; used as the Context for the database, dialog and intents, and for the
   * isFinishing check in drawMyPosition.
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
   * Sent as the "Distance" extra; onCreate replaces it with the stored navigation distance or
   * "30".
   */
  String distance = "0";
  
  /**
   * Sent as the "Accuracy" extra; onCreate sets it to 0 or 1, and it stays 1 only when the
   * accuracy query returns no row.
   */
  int accuracy = 1;
  
  /**
   * Sent unchanged as the "GpsTime" extra; nothing in this class changes it.
   */
  String gpsTime = "5000";
  
  int mapMode = 1;
  
  int zoomLevel = 1;
  
  // Receiver for GPS service broadcasts
  GpsBroadcastReceiver3 gpsReceiver = null;
  
  Double lastLatitude = 0.0;
  
  Double lastLongitude = 0.0;
  
  Double lastAltitude = 0.0;
  
  Double lastSpeed = 0.0;
  
  /**
   * The marker drawMyPosition added last, kept so the next call can remove it and only one
   * position marker stays on the map.
   */
  MarkerOverlay positionOverlay = null;
  
  AmapPathOverlay trackOverlay = null;
  
  OverlayItem selectedItem = null;
  
  AmapMarkerOverlay routeOverlay = null;
  
  /**
   * Bubble view inflated in initMap, added to the map view and left hidden.
   */
  View popupView2 = null;
  
  List pendingTracks;
  
  List overlayItems = null;
  
  List userItems = null;
  
  List trackItems = null;
  
  List waypointItems = null;
  
  List trailItems = null;
  
  List routeList;

  List markers;
  // The waypoints of the track, filled by NavigationTrackLoader and drawn by MapUpdateHandler.
  List placeNames;
  List placeDescriptions;
  List placeLats;
  List placeLngs;
  List placePhotos;
  String imagePath = "";
  
  String statusText = null;
  
  // Whether the map still has to be centered on the first position fix
  boolean firstFix = true;
  
  // Handler internal message
  private static final int DRAW_POSITION = 0;
  
  /**
   * Flipped by toggleNoShow; true while the overlays are meant to be shown.
   */
  private boolean overlayVisible = true;
  
  /**
   * Built in the field initializer with this activity, so it exists before onCreate runs.
   */
  MapUpdateHandler handler = new MapUpdateHandler(this);
  
  /**
   * Sends a "Request" list of this screen's tag and "true" plus the current distance, accuracy and
   * GPS interval. Each call overwrites the same extras keys on the shared serviceIntent before
   * starting the service.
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
   * Same extras as startGpsService but with "false" as the second Request element; it reuses
   * serviceIntent, so onCreate must have run.
   */
  static void stopGpsService(TrackResultNavigationMapAbc abc) {
    Bundle bundle = new Bundle();
    ArrayList<String> request = new ArrayList<String>();
    request.add("TrackResultNavigationMapAbc");
    request.add("false");
    bundle.putStringArrayList("Request", request);
    bundle.putString("Distance", abc.distance);
    bundle.putInt("Accuracy", abc.accuracy);
    bundle.putString("GpsTime", abc.gpsTime);
    abc.serviceIntent.putExtras(bundle);
    abc.startService(abc.serviceIntent);
  }
  
  // Draws the current position marker, centering the map on the first fix
  static void drawMyPosition(TrackResultNavigationMapAbc abc) {
    // Nothing is drawn once the activity is finishing or while no position (currentPoint) is known
    // yet.
    if (!abc.activity.isFinishing() && abc.currentPoint != null) {
      // Only the first drawn fix moves the map; later fixes move the marker and leave the view as
      // it is.
      if (abc.firstFix) {
        abc.mapController.animateTo(abc.currentPoint);
        abc.firstFix = false;
      }
      Drawable drawable = abc.getResources().getDrawable(R.drawable.way_point_myposition_ss);
      // The previous marker, if any, is removed before the new one is added.
      if (abc.positionOverlay != null) {
        abc.mapView.getOverlays().remove(abc.positionOverlay);
      }
      GeoPoint point = abc.currentPoint;
      Activity activity = abc.activity;
      abc.positionOverlay = new MarkerOverlay(abc, drawable, point);
      abc.mapView.getOverlays().add(abc.positionOverlay);
      // invalidate makes the map redraw with the swapped marker.
      abc.mapView.invalidate();
    }
  }
  
  final com.amap.mapapi.map.b_2 focusListener = new NavigationBubbleFocusListener(this);
  
  /**
   * Add map controls/events
   */
  @Override
  protected final void onShowHook() {
    super.onShowHook();
    
    // initMap inflates a fresh popup and points popupView2 at it before the position is drawn.
    initMap();
    
    handler.sendEmptyMessage(DRAW_POSITION);
  }
  
  @Override
  protected final void initMap() {
    super.initMap();
    
    // Popup view
    popupView2 = View.inflate(this, R.layout.wp_position_pop_layout, null);
    
    mapView.addView(popupView2, new MapView.LayoutParams());
    
    popupView2.setVisibility(View.GONE);
  }
  
  @Override
  protected final void initLayout() {
    super.initLayout();
    
    showRightDownButton();
    setBottomLayoutVisible(true);
    
    showLocationLayout();
    showMapTypeLayout();
    showCompassLayout();
    showNoShowLayout();
    showFullLayout();
    showUpLayout();
  }
  
  @Override
  protected final void toggleNoShow() {
    super.toggleNoShow();
    
    if (overlayVisible) {
      // Hiding clears every overlay on the map, track and markers included, not only the position
      // marker; showing again just posts DRAW_POSITION.
      mapView.getOverlays().clear();
      mapView.invalidate();
      
      overlayVisible = false;
    }
    else {
      overlayVisible = true;
      
      handler.sendEmptyMessage(DRAW_POSITION);
    }
    
  }
  
  /*
   * Initialize views
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    activity = this;
    firstFix = true;
    HeadgpsDatabase headgpsOpenHelper = new HeadgpsDatabase(activity);
    headgpsOpenHelper.open();
    
    Cursor cursor = headgpsOpenHelper.queryNaviAccuary();
    cursor.moveToFirst();
    // No row leaves accuracy at its default 1. With a row, a null value or
    // config_navi_accuracy_value1 gives 0, config_navi_accuracy_value2 gives 1, and any other text
    // gives 0.
    if (!(cursor.isAfterLast())) {
      String strAccuracy = cursor.getString(0);
      if (strAccuracy != null && !strAccuracy.equals(getResources().getString(R.string.config_navi_accuracy_value1))) {
        if (strAccuracy.equals(getResources().getString(R.string.config_navi_accuracy_value2))) {
          accuracy = 1;
        }
        else {
          accuracy = 0;
        }
      }
      else {
        accuracy = 0;
      }
    }
    cursor.close();
    
    cursor = headgpsOpenHelper.queryNaviDistance();
    cursor.moveToFirst();
    // -1 stands for "no row"; a missing row, or a stored -1, falls back to "30". A stored 50
    // becomes "50".
    int intDistance = -1;
    if (!(cursor.isAfterLast())) {
      intDistance = cursor.getInt(0);
    }
    if (intDistance != -1) {
      distance = String.valueOf(intDistance);
    }
    else {
      distance = "30";
    }
    cursor.close();
    headgpsOpenHelper.close();
    
    // Set map grid size
    app.setGridSize(mapMode);
    
    // Get the name of document
    Intent intent = getIntent();
    // The starting intent must carry extras with "fileName"; every screen switch in these classes
    // sends it this way.
    fileName = intent.getExtras().getString("fileName");
    
    app.setNavigationFileName(fileName);
    
    // Create a File representing the docfile
    trackFile = new File(fileName);

    // The name must contain a dot: with none, pos is -1 and substring throws. The compared text is
    // the part before the last dot, so "track.gpx" gives "track".
    int pos = trackFile.getName().lastIndexOf(".");
    String ext = trackFile.getName().substring(0, pos);
    if (ext.equals("doc")) {
      // Get folder details
      String parent = trackFile.getParent();
      String folderName = parent.substring(parent.lastIndexOf("/") + 1);
      
    }
    
    pendingTracks = new ArrayList();
    
    // Shown on the UI thread before the loader thread is started.
    loadingDialog = ProgressDialog.show(activity, getResources().getString(R.string.LoadTracking),
        getResources().getString(R.string.HeadGpsLoading));
    
    // The loader fills pendingTracks and trackPoints, so both exist before it starts.
    trackPoints = new ArrayList();
    
    (new NavigationTrackLoader(this)).start();
    
    // Created after the loader starts but before onStart, whose startGpsService call is the first
    // to use it.
    this.serviceIntent = new Intent(activity, HeadGpsService.class);
    
    routeList = new ArrayList();
    
  }
  
  @Override
  public void onDestroy() {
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
  public void onPause() {
    // Clearing the field keeps a later onPause from unregistering the same receiver twice, which
    // Android rejects with an exception.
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
  public void onResume() {
    
    super.onResume();
    
    // A new receiver is registered on every resume, filtered to the service's gps broadcast
    // action.
    gpsReceiver = new GpsBroadcastReceiver3(this, (byte) 0);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.kh.headgps.android.service.gps");
    registerReceiver(gpsReceiver, filter);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Sent on every return to the foreground; onStop sends no stop request.
    startGpsService();
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  protected final void onResumeHook() {
    // Opens FragmentMain at its "MyMap_Compass" index, then finishes this screen.
    super.onResumeHook();
    Bundle intentBundle = new Bundle();
    Intent intent = new Intent(activity, FragmentMain.class);
    intentBundle.putString("index", "MyMap_Compass");
    intent.putExtras(intentBundle);
    startActivity(intent);
    
    finish();
  }
  
  @Override
  protected final void initHeadView() {
    headView.setShowRight(true);
    headView.setTitle(getString(R.string.along));
    headView.setLeftText(getString(R.string.BackHome));
    headView.setRightText(getString(R.string.stop));
    headView.buildLayout();
    // Both buttons get listeners holding this activity; the right one is labelled stop.
    headView.getLeftButton().setOnClickListener(new NavigationMapOpenListener(this));
    headView.getRightButton().setOnClickListener(new NavigationRecordToggleListener(this));
  }
  
  @Override
  protected final void onDestroyHook() {
    super.onDestroyHook();
    // Switches to the Google map version of this screen for the same file and finishes this one.
    Intent intent = new Intent(activity, TrackResultNavigationMyMap.class);
    Bundle bundle = new Bundle();
    bundle.putString("fileName", fileName);
    intent.putExtras(bundle);
    startActivity(intent);
    activity.finish();
  }
  
  @Override
  protected final void onStopHook() {
    super.onStopHook();
    // Switches to the OpenStreetMap version for the same file and finishes this one.
    Intent intent = new Intent(activity, TrackResultNavigationOpenStreetMap.class);
    Bundle bundle = new Bundle();
    bundle.putString("fileName", fileName);
    intent.putExtras(bundle);
    startActivity(intent);
    activity.finish();
  }
}
