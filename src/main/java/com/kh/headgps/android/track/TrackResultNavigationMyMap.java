/*
 * Shows a recorded track for navigation on a Google map view and feeds GPS settings to
 * HeadGpsService while the screen is in use. onCreate reads the stored navigation accuracy and
 * distance, records the track file name with the application, shows a loading dialog and starts
 * MyMapTrackLoader on its own thread. onStart sends the service a start request, and onResume and
 * onPause register and drop a receiver for the service's gps broadcast. The position marker is
 * drawn at centerGeoPoint, and redraws are requested by sending DRAW_POSITION to the handler. The
 * base-class hooks go to the main screen, re-initialise the map, or open the AMap or OpenStreetMap
 * version of this screen with the same file name.
 */
package com.kh.headgps.android.track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.GooglePathOverlay;
import com.kh.headgps.android.map.LocationMarkerOverlay;
import com.kh.headgps.android.map.MyMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrackResultNavigationMyMap extends MyMap {
  
  Activity activity = null;
  
  /**
   * HeadGpsService intent created at the end of onCreate; both GPS requests reuse it, so they need
   * onCreate to have finished.
   */
  Intent serviceIntent;
  
  ProgressDialog loadingDialog;
  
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
   * Sent as "Distance"; onCreate sets it from the stored setting, or "30" when none is stored.
   */
  String distance = "0";
  
  /**
   * Sent as "Accuracy"; onCreate sets 0 or 1 and keeps this default only when the accuracy query
   * returns no row.
   */
  int accuracy = 1;
  
  /**
   * Sent unchanged as "GpsTime".
   */
  String gpsTime = "5000";
  
  int mapMode = 1;
  
  int zoomLevel = 1;
  
  // Receiver for GPS service broadcasts
  TrackResultNavigationMyMapGpsReceiver gpsReceiver;
  
  Double lastLatitude = 0.0;
  
  Double lastLongitude = 0.0;
  
  Double lastAltitude = 0.0;
  
  Double lastSpeed = 0.0;
  
  /**
   * Current position marker; drawMyPosition removes it before adding the next so only one is on
   * the map.
   */
  LocationMarkerOverlay positionOverlay = null;
  
  GooglePathOverlay trackOverlay = null;
  
  OverlayItem selectedItem = null;
  
  GoogleMarkerOverlay routeOverlay = null;
  
  /**
   * Bubble view inflated in initMap and kept hidden until shown elsewhere.
   */
  View popupView3 = null;
  
  List overlayItems = null;
  
  List userItems = null;
  
  List trackItems = null;
  
  List waypointItems = null;
  
  List trailItems = null;
  
  List routeList;
  
  List markers;
  // The waypoints of the track, filled by MyMapTrackLoader and drawn by TrackResultNavigationMyMapHandler.
  List placeNames;
  List placeDescriptions;
  List placeLats;
  List placeLngs;
  List placePhotos;
  String photoPath = "";
  
  String statusText = null;
  
  /**
   * Tracks toggleNoShow state; true while overlays are meant to be shown.
   */
  private boolean overlayVisible = true;
  
  // Handler internal message
  private static final int DRAW_POSITION = 0;
  
  /**
   * Created before the loader thread starts, together with trackPoints.
   */
  List pathList;
  
  // Whether the map still has to be centered on the first position fix
  boolean firstFix = true;
  
  /**
   * Created during field initialisation with this activity, before onCreate.
   */
  TrackResultNavigationMyMapHandler handler = new TrackResultNavigationMyMapHandler(this);
  
  /**
   * Sends "TrackResultNavigationMapAbc" and "true" as the Request list, with the current distance,
   * accuracy and GPS interval, by overwriting the extras on the shared serviceIntent and starting
   * the service.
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
   * Same extras with "false" as the second Request element; static, taking the activity whose
   * fields it reads.
   */
  static void stopGpsService(TrackResultNavigationMyMap map) {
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
  static void drawMyPosition(TrackResultNavigationMyMap map) {
    // Skipped while finishing or before centerGeoPoint holds a position.
    if (!map.activity.isFinishing() && map.centerGeoPoint != null) {
      // Only the first drawn fix animates the map to the position; later ones leave the view where
      // it is.
      if (map.firstFix) {
        map.mapController.animateTo(map.centerGeoPoint);
        map.firstFix = false;
      }
      Drawable drawable = map.getResources().getDrawable(R.drawable.way_point_myposition_ss);
      // The old marker, if any, is removed before the new marker is added.
      if (map.positionOverlay != null) {
        map.mapView.getOverlays().remove(map.positionOverlay);
      }
      GeoPoint point = map.centerGeoPoint;
      Activity activity = map.activity;
      // A new LocationMarkerOverlay is made for each fix rather than moving the old one.
      map.positionOverlay = new LocationMarkerOverlay(map, drawable, point);
      map.mapView.getOverlays().add(map.positionOverlay);
      map.mapView.invalidate();
    }
  }
  
  final ItemizedOverlay.OnFocusChangeListener focusListener = new BubbleFocusListener(this);
  
  @Override
  protected final void initViews() {
    super.initViews();
    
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
  public final void initMap() {
    super.initMap();
    
    // Popup view
    popupView3 = View.inflate(this, R.layout.wp_position_pop_layout, null);
    
    // WRAP_CONTENT bubble with no map point, shifted 50 pixels up and anchored bottom and
    // horizontal centre.
    mapView.addView(popupView3, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
        MapView.LayoutParams.WRAP_CONTENT, null, 0, -50, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    
    popupView3.setVisibility(View.GONE);
    
  }
  
  @Override
  protected final void toggleNoShow() {
    super.toggleNoShow();
    
    if (overlayVisible) {
      // Clears all overlays, not only the position marker; turning them back on only posts
      // DRAW_POSITION to the handler.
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
  protected final void emptyHookO() {
    super.emptyHookO();
    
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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    activity = this;
    
    firstFix = true;
    
    // Get the navigation accuracy and distance values
    HeadgpsDatabase headgpsOpenHelper = new HeadgpsDatabase(activity);
    headgpsOpenHelper.open();
    
    Cursor cursor = headgpsOpenHelper.queryNaviAccuary();
    cursor.moveToFirst();
    // With no row accuracy stays 1; a null value or config_navi_accuracy_value1 gives 0,
    // config_navi_accuracy_value2 gives 1, anything else 0.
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
    // -1 means no row was found; it, or a stored -1, falls back to "30", while a stored 25 becomes
    // "25".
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
    // getExtras() must be non-null and hold "fileName", as the other map screens send it.
    fileName = intent.getExtras().getString("fileName");
    
    app.setNavigationFileName(fileName);
    
    // Create a File representing the docfile
    trackFile = new File(fileName);
    
    // The file name needs a dot, or pos is -1 and substring throws; the text compared with "doc"
    // is what precedes the last dot, e.g. "route" for "route.gpx".
    int pos = trackFile.getName().lastIndexOf(".");
    String ext = trackFile.getName().substring(0, pos);
    String folderName;
    if (ext.equals("doc")) {
      // Get folder details
      String parent = trackFile.getParent();
      folderName = parent.substring(parent.lastIndexOf("/") + 1);
    }
    
    trackPoints = new ArrayList();
    
    // Shown before the loader thread starts.
    loadingDialog = ProgressDialog.show(activity, getResources().getString(R.string.LoadTracking),
        getResources().getString(R.string.HeadGpsLoading));
    
    // The loader fills trackPoints and pathList, so both exist before it starts.
    pathList = new ArrayList();
    
    (new MyMapTrackLoader(this)).start();
    
    // Made after the loader starts but before onStart needs it.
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
    // Setting the field to null stops a second onPause from unregistering again, which Android
    // would reject with an exception.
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
    
    // Registered anew on each resume for the gps broadcast action, matching the unregister in
    // onPause.
    gpsReceiver = new TrackResultNavigationMyMapGpsReceiver(this, (byte) 0);
    
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.kh.headgps.android.service.gps");
    registerReceiver(gpsReceiver, filter);
  }
  
  @Override
  public void onStart() {
    super.onStart();
    // Requests GPS updates every time the screen starts; onStop sends no stop request.
    startGpsService();
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  @Override
  protected final void initUserPanel() {
    userPanel.setShowRight(true);
    userPanel.setTitle(getString(R.string.along));
    userPanel.setLeftText(getString(R.string.BackHome));
    userPanel.setRightText(getString(R.string.stop));
    userPanel.buildLayout();
    // Listeners receive this activity; the right button is labelled stop.
    userPanel.getLeftButton().setOnClickListener(new MyMapOpenListener(this));
    userPanel.getRightButton().setOnClickListener(new MyMapRecordToggleListener(this));
  }
  
  @Override
  protected final void emptyHookX() {
    super.emptyHookX();
    
    // Re-runs initMap, which inflates and adds a fresh popup view, then asks the handler to draw
    // the position.
    initMap();
    handler.sendEmptyMessage(DRAW_POSITION);
  }
  
  @Override
  protected final void emptyHookY() {
    super.emptyHookY();
    
    // Opens the AMap version with the same file; unlike emptyHookZ, this screen is not finished
    // and stays underneath.
    Intent intent = new Intent(activity, TrackResultNavigationMapAbc.class);
    Bundle bundle = new Bundle();
    bundle.putString("fileName", fileName);
    intent.putExtras(bundle);
    startActivity(intent);
  }
  
  @Override
  protected final void emptyHookZ() {
    
    super.emptyHookZ();
    
    // Opens the OpenStreetMap version with the same file and finishes this screen.
    Intent intent = new Intent(activity, TrackResultNavigationOpenStreetMap.class);
    Bundle bundle = new Bundle();
    bundle.putString("fileName", fileName);
    intent.putExtras(bundle);
    startActivity(intent);
    activity.finish();
  }
}
