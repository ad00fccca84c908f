/*
 * Runs the map screen of a live track recording: it reads accuracy and distance settings from the
 * database, drives HeadGpsService through intents carrying a Request list plus Distance, Accuracy
 * and GpsTime extras, and draws the recorded route, photo points and current position as overlays.
 * Recording state lives in app rather than in the activity: setDeviceOs holds null, "start",
 * "pause" or "restart", while setLastUpdateTime and setLastDownloadTime hold elapsed seconds and
 * the wall-clock time they were saved, so onPause and onResume can rebuild the timer. Static
 * helpers that take the activity as argument start, pause, resume, end, export and reset a
 * recording and start worker threads. Navigation to other screens can reset the record state
 * first.
 */
package com.kh.headgps.android.track;

import android.content.Context;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.amap.mapapi.core.GeoPoint;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.map.AmapRouteOverlay;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MarkerOverlay;
import com.kh.headgps.android.message.MessageActivity;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Map activity built on MapAbc; buttons, map view, controller and timer text such as startButton,
 * mapView and outputText are not declared here and come from the base class, which this class
 * configures and updates.
 */
public class TrackNewMapAbc extends MapAbc {
	// 地图轨迹
	Activity activity = null;

	/**
	 * Intent for HeadGpsService; each request reuses it and adds its new extras through putExtras
	 * before calling startService.
	 */
	Intent serviceIntent;
	/**
	 * Route text read by refreshTrackStatus as newline-separated lines of comma-separated numbers
	 * and passed whole to the exporter; "P" characters are stripped before parsing.
	 */
	StringBuilder trackBuilder;
	// 配置信息
	String distanceSetting = "30";
	/**
	 * Set to 0 or 1 from the stored accuracy setting; keeps this default of 1 only when the query
	 * returns no row.
	 */
	int accuracySetting = 1;
	/**
	 * No method of this class changes it; it is sent as the GpsTime extra with every service
	 * request.
	 */
	String gpsTimeSetting = "5000";
	SharedPreferences preferences2;
	ProgressDialog progressDialog;
	/**
	 * Registered in onStart and unregistered in onStop or onDestroy, guarded by
	 * receiverUnregistered.
	 */
	private GpsBroadcastReceiver2 gpsReceiver = null;

	/**
	 * Copied to and from app through setRetryCount and getRetryCount across pause and resume;
	 * cleared by resetTrack.
	 */
	int locateCount = 0;
	/**
	 * Read at index 5 by updateMyPosition, where "-1" means no valid fix; starts empty in
	 * onCreate.
	 */
	List locationList;
	/**
	 * Written to preferences in onStop only when both longitude and latitude are non-zero.
	 */
	Double lastLongitude = 0.0;
	Double lastLatitude = 0.0;
	Double lastAltitude = 0.0;
	/**
	 * lastSpeed and lastAltitude are added as offsets to the parsed coordinates in
	 * refreshTrackStatus.
	 */
	Double lastSpeed = 0.0;
	/**
	 * Seconds recorded so far, excluding paused time; shown by updateElapsedText and saved to app
	 * in onPause.
	 */
	long elapsedSeconds = 0;
	/**
	 * Wall-clock milliseconds at the last resume while recording, used to add the time spent away.
	 */
	private long resumeTime = 0;
	/**
	 * Photo records separated by "CUTUP", each a block of "\r\n" lines; cleared by resetTrack and
	 * passed to the exporter.
	 */
	String trackData;
	/**
	 * Local copy of app.getDeviceOs(), refreshed before each check.
	 */
	String recordState;
	/**
	 * Formatted to two decimals for export and zeroed on each reset.
	 */
	Double totalDistance = 0.0;
	String distanceText;
	List pointList;
	double minDistance = 10000;
	double maxDistance = 10000;
	String trackName;
	String extraInfo;
	String extraNote;
	String startTime;
	String endTime;
	Integer trackId;
	WaypointFileManager waypointManager;

	/**
	 * Path returned by ChgExporter.exportTrack for the last export.
	 */
	String savedTrackPath = null;

	/**
	 * Whether the position marker should be drawn; flipped by toggleNoShow and checked by
	 * updateMyPosition.
	 */
	boolean isMyPositionShown = true;
	MarkerOverlay myPositionOverlay = null;
	/**
	 * refreshTrackStatus removes this overlay and the photo markers before adding rebuilt ones, so
	 * one route and one set of photo markers exist at a time.
	 */
	AmapRouteOverlay routeOverlay = null;// route recorded so far
	List photoOverlays = new ArrayList();// photo point markers

	Bitmap startIcon = null;
	Bitmap pauseIcon = null;

	/**
	 * True once the receiver has been unregistered, which prevents a second unregisterReceiver
	 * call; Android throws for a receiver that is not registered.
	 */
	boolean receiverUnregistered = false;
	/**
	 * Bundle last built for a service request or a navigation intent.
	 */
	private Bundle requestBundle = null;
	/**
	 * One of "Manager", "Search", "Message", "Map", "Gps" or "Compass", consumed and cleared by
	 * handlePendingAction.
	 */
	String pendingAction = null;

	@Override
	protected final void onShowHook() {
		super.onShowHook();
		initMap();
	}

	@Override
	protected final void initLayout() {
		// Reset and save buttons start disabled with the disabled background; only a pause, here
		// or restored in onResume, enables them.
		super.initLayout();
		showRightDownButton();// 显示右下角按钮
		setBottomLayoutVisible(true);
		setHeadLayoutVisible(false);
		showMapHead();
		showLocationLayout();
		showMapTypeLayout();
		showNoShowLayout();
		showCompassLayout();
		showFullLayout();
		showUpLayout();
		// --------------------------
		startButton.setOnClickListener(new StopTrackListener(this));
		resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		resetButton.setEnabled(false);
		resetButton.setOnClickListener(new PauseTrackListener(this));
		saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new SavePhotoListener(this));
		trackRecordingButton.setOnClickListener(new EndTrackListener(this));
		trackTakePhotoButton.setOnClickListener(new SharePhotoListener(this));
	}

	@Override
	protected final void toggleNoShow() {
		// Hiding clears every overlay, route and photo markers included, not just the position
		// marker; showing adds back only the position marker and only once currentPoint is known,
		// though the flag turns true either way.
		super.toggleNoShow();
		if (isMyPositionShown) {
			mapView.getOverlays().clear();
			isMyPositionShown = false;
		} else {
			if (currentPoint != null) {
				Drawable myposition = getResources().getDrawable(R.drawable.way_point_myposition_ss);
				myPositionOverlay = new MarkerOverlay(this, myposition, currentPoint);
				mapView.getOverlays().add(myPositionOverlay);
			}
			isMyPositionShown = true;
		}
		mapView.invalidate();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3024, used by takePhoto for the camera, is handled; a cancelled
		// capture or any other code does nothing.
		switch (requestCode) {
		case 3024:
			if (resultCode == RESULT_OK) {
				if (ChgExporter2.isExternalStorageMounted()) {
					// Saving waits on this flag until the photo and its log line are written.
					app.setWriteFinished(false);
					new PhotoSaveThread(this).start();
				} else {
					// Without mounted external storage the photo is not saved and a non-cancelable
					// dialog reports the error.
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
					localBuilder.setTitle(getString(R.string.SDError));
					localBuilder.setCancelable(false);
					localBuilder.setPositiveButton(android.R.string.ok, new CancelDialogListener(this));
					localBuilder.create().show();
				}
			}
		}
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The record state comes from app, so a recreated activity resumes in the right mode; a
		// null state leaves the buttons as initLayout set them.
		recordState = app.getDeviceOs();
		locateCount = app.getRetryCount();
		if (recordState != null) {
			if (recordState.equals("start")) {
				resumeTime = System.currentTimeMillis();
				// Adds the time spent away to the seconds saved in onPause, using integer
				// division: 120 saved seconds and 45,500 ms away give 120 + 45 = 165.
				elapsedSeconds = app.getLastUpdateTime() + (resumeTime - (app.getLastDownloadTime())) / (1000);
				// Message 3 restarts the timer handler; onPause removes it again.
				timerHandler.sendEmptyMessage(3);
				startButton.setText(this.getResources().getString(R.string.Pause));
				saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
				saveButton.setEnabled(false);
				resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
				resetButton.setEnabled(false);
			} else if (recordState.equals("pause")) {
				// While paused no time accrues, so the saved seconds are shown as they are and
				// save and reset become usable.
				elapsedSeconds = app.getLastUpdateTime();
				updateElapsedText();
				startButton.setText(this.getResources().getString(R.string.Restore));
				saveButton.setBackgroundResource(R.drawable.track_recording_button_select);
				saveButton.setEnabled(true);
				resetButton.setBackgroundResource(R.drawable.track_recording_button_select);
				resetButton.setEnabled(true);
			} else if (recordState.equals("restart")) {
				resumeTime = System.currentTimeMillis();
				elapsedSeconds = app.getLastUpdateTime() + (resumeTime - (app.getLastDownloadTime())) / (1000);
				timerHandler.sendEmptyMessage(3);
				startButton.setText(this.getResources().getString(R.string.Pause));
				saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
				saveButton.setEnabled(false);
				resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
				resetButton.setEnabled(false);
			}
		}
		// The bottom bar views are initialised and their listeners bound again on every resume.
		bottomBar.initViews();
		bottomBar.getManageButton().setOnClickListener(new ManageButtonListener(this));
		bottomBar.getMapButton().setOnClickListener(new MapButtonListener2(this));
		bottomBar.getMessageButton().setOnClickListener(new MessageButtonListener2(this));
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		activity = this;
		HeadgpsDatabase headDatabase = new HeadgpsDatabase(activity);
		headDatabase.open();
		// An empty cursor leaves accuracySetting at 1; a null stored value, value1 or any unknown
		// value gives 0, and value2 gives 1.
		Cursor accuracyCursor = headDatabase.queryNaviAccuary();
		accuracyCursor.moveToFirst();
		int i = -1;
		if (!accuracyCursor.isAfterLast()) {
			String str = accuracyCursor.getString(0);
			if ((str == null)
					|| (str.equals(this.getResources().getString(R.string.config_navi_accuracy_value1)))) {
				this.accuracySetting = 0;
			} else if (str.equals(this.getResources().getString(R.string.config_navi_accuracy_value2))) {
				this.accuracySetting = 1;
			} else {
				this.accuracySetting = 0;
			}
		}
		accuracyCursor.close();
		// i stays -1 when no row exists, so both a missing row and a stored -1 fall back to "30";
		// a stored 50 gives "50".
		Cursor distanceCursor = headDatabase.queryNaviDistance();
		distanceCursor.moveToFirst();
		if (!distanceCursor.isAfterLast()) {
			i = distanceCursor.getInt(0);
		}
		if (i != -1) {
			distanceSetting = String.valueOf(i);
		} else {
			distanceSetting = "30";
		}
		distanceCursor.close();
		headDatabase.close();
		// Same "HeadGps" preferences file that onStop writes the last position to.
		this.preferences2 = this.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
		waypointManager = new WaypointFileManager(activity);
		trackData = "";
		locationList = new ArrayList();
		pointList = new ArrayList();
		trackBuilder = new StringBuilder();
		totalDistance = 0.0;
		// Created once per instance; onStart registers it for the service's gps broadcast action.
		gpsReceiver = new GpsBroadcastReceiver2(this, (byte) 0);
		serviceIntent = new Intent(activity, HeadGpsService.class);
		return;
	}

	@Override
	public void onDestroy() {
		// Unregisters only if onStop has not already done so.
		if (!receiverUnregistered)
			unregisterReceiver(gpsReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Saves the elapsed seconds together with the current time so onResume can add the time
		// spent away; removing message 3 halts the timer while paused.
		app.setLastUpdateTime(elapsedSeconds);
		app.setLastDownloadTime(System.currentTimeMillis());
		app.setRetryCount(locateCount);
		timerHandler.removeMessages(3);
		super.onPause();
	}

	@Override
	public void onStart() {
		IntentFilter localIntentFilter = new IntentFilter();
		// The flag is cleared after registering so onStop and onDestroy know the receiver still
		// needs unregistering.
		localIntentFilter.addAction("com.kh.headgps.android.service.gps");
		registerReceiver(gpsReceiver, localIntentFilter);
		receiverUnregistered = false;
		super.onStart();
	}

	@Override
	public void onStop() {
		// A zero longitude or latitude counts as no position, so nothing is stored in that case.
		if ((this.lastLongitude != 0.0) && (this.lastLatitude != 0.0)) {
			SharedPreferences.Editor localEditor = activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE).edit();
			localEditor.putString("LastLongtitude", String.valueOf(this.lastLongitude));
			localEditor.putString("LastLatitude", String.valueOf(this.lastLatitude));
			localEditor.commit();
		}
		if (!receiverUnregistered) {
			unregisterReceiver(gpsReceiver);
			receiverUnregistered = true;
		}
		super.onStop();
	}

	// 计时器
	TrackMapMessageHandler timerHandler = new TrackMapMessageHandler(this);

	static void openMessageWithReset(TrackNewMapAbc trackMap) {
		trackMap.openMessage(true);
	}

	// 处理底部按钮点击后等待执行的跳转
	final void handlePendingAction() {
		// Each target opens without resetting the record state; the action is cleared afterwards
		// so it runs once, and an unknown value is cleared without navigating.
		if (!TextUtils.isEmpty(pendingAction)) {
			if (pendingAction.equals("Manager")) {
				openMainPage(false, "index", "MyMap_Manage");
			} else if (pendingAction.equals("Search")) {
				openMainPage(false, "index", "MyMap_Search");
			} else if (pendingAction.equals("Message")) {
				openMessage(false);
			} else if (pendingAction.equals("Map")) {
				openMap(false);
			} else if (pendingAction.equals("Gps")) {
				openMainPage(false, "index", "MyMap_Gps");
			} else if (pendingAction.equals("Compass")) {
				openMainPage(false, "index", "MyMap_Compass");
			}
			pendingAction = null;
		}
	}

	// 开始 / 暂停 / 恢复 记录
	static void toggleRecording(TrackNewMapAbc trackMap) {
		// The mode is chosen from the start button's current text: Start begins, Pause pauses and
		// Restore resumes; any other text does nothing. Each branch sets the record state in app,
		// sends Request ["TrackNew", "true" or "false"] to the service and relabels the button for
		// the next step.
		if (trackMap.startButton.getText().toString().trim()
				.equals(trackMap.getResources().getString(R.string.Start))) {
			// A fresh recording zeroes the saved seconds and stamps the time onResume measures
			// from.
			trackMap.app.setLastUpdateTime(0L);
			trackMap.app.setLastDownloadTime(System.currentTimeMillis());
			trackMap.app.setDeviceOs("start");
			Bundle bundle = new Bundle();
			ArrayList<String> localArray = new ArrayList<String>();
			localArray.add("TrackNew");
			localArray.add("true");
			bundle.putStringArrayList("Request", localArray);
			bundle.putString("Distance", trackMap.distanceSetting);
			bundle.putInt("Accuracy", trackMap.accuracySetting);
			bundle.putString("GpsTime", trackMap.gpsTimeSetting);
			trackMap.serviceIntent.putExtras(bundle);
			trackMap.startService(trackMap.serviceIntent);
			trackMap.startButton.setText(trackMap.getResources().getString(R.string.Pause));
			trackMap.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			trackMap.saveButton.setEnabled(false);
			trackMap.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			trackMap.resetButton.setEnabled(false);
			// Start time is written in UTC with a literal Z suffix, down to milliseconds, and also
			// kept in app for export.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			trackMap.startTime = format.format(new Date(System.currentTimeMillis()));
			trackMap.app.setTrackStartTime(trackMap.startTime);
			trackMap.timerHandler.sendEmptyMessage(3);
		} else if (trackMap.startButton.getText().toString().trim()
				.equals(trackMap.getResources().getString(R.string.Pause))) {
			trackMap.app.setDeviceOs("pause");
			Bundle bundle = new Bundle();
			ArrayList<String> localArray = new ArrayList<String>();
			localArray.add("TrackNew");
			localArray.add("false");
			bundle.putStringArrayList("Request", localArray);
			bundle.putString("Distance", trackMap.distanceSetting);
			bundle.putInt("Accuracy", trackMap.accuracySetting);
			bundle.putString("GpsTime", trackMap.gpsTimeSetting);
			trackMap.serviceIntent.putExtras(bundle);
			trackMap.startService(trackMap.serviceIntent);
			trackMap.startButton.setText(trackMap.getResources().getString(R.string.Restore));
			trackMap.saveButton.setBackgroundResource(R.drawable.track_recording_button_select);
			trackMap.saveButton.setEnabled(true);
			trackMap.resetButton.setBackgroundResource(R.drawable.track_recording_button_select);
			trackMap.resetButton.setEnabled(true);
			// 暂停标记点
			Map map = new HashMap<>();
			map.put("LocateCount", "-1");
			map.put("longitude", "-1");
			map.put("latitude", "-1");
			map.put("altitude", "-1");
			map.put("bearing", "-1");
			map.put("speed", "-1");
			map.put("time", "-1");
			map.put("accuracy", "-1");
			map.put("count", "-1");
			map.put("pause", String.valueOf("P"));
			trackMap.app.addTrackPoint(map);
			// Stops the timer so paused time is not counted.
			trackMap.timerHandler.removeMessages(3);
		} else if (trackMap.startButton.getText().toString().trim()
				.equals(trackMap.getResources().getString(R.string.Restore))) {
			trackMap.app.setDeviceOs("restart");
			Bundle bundle = new Bundle();
			ArrayList<String> localArray = new ArrayList<String>();
			localArray.add("TrackNew");
			localArray.add("true");
			bundle.putStringArrayList("Request", localArray);
			bundle.putString("Distance", trackMap.distanceSetting);
			bundle.putInt("Accuracy", trackMap.accuracySetting);
			bundle.putString("GpsTime", trackMap.gpsTimeSetting);
			trackMap.serviceIntent.putExtras(bundle);
			trackMap.startService(trackMap.serviceIntent);
			trackMap.startButton.setText(trackMap.getResources().getString(R.string.Pause));
			trackMap.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			trackMap.saveButton.setEnabled(false);
			trackMap.resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			trackMap.resetButton.setEnabled(false);
			// Counting resumes from the unchanged elapsedSeconds.
			trackMap.timerHandler.sendEmptyMessage(3);
		}
	}

	final void updateElapsedText() {
		outputText.setText(DateUtils.formatHours(elapsedSeconds) + ":" + DateUtils.formatMinutes(elapsedSeconds) + ":"
				+ DateUtils.formatSeconds(elapsedSeconds));
	}

	/**
	 * Clears the recording and returns the buttons to the Start state with save and reset
	 * disabled.
	 */
	static void resetTrackAndButtons(TrackNewMapAbc trackMap) {
		trackMap.resetTrack();
		trackMap.startButton.setText(trackMap.getResources().getString(R.string.Start));
		trackMap.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		trackMap.saveButton.setEnabled(false);
		trackMap.resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		trackMap.resetButton.setEnabled(false);
	}

	/**
	 * 重置轨迹
	 */
	final void resetTrack() {
		// Counters are cleared both here and in app, including the record state, so a later
		// onResume finds no recording.
		locateCount = 0;
		app.setOverlayList(new ArrayList());
		app.setLastUpdateTime(0L);
		app.setLastDownloadTime(0L);
		app.setRetryCount(0);
		elapsedSeconds = 0L;
		app.setDeviceOs(null);
		outputText.setText("00:00:00");
		totalDistance = 0.0;
		// Deleting the photo folder and GpsCache.txt means that afterwards isExistTrackData
		// depends only on the points held by app.
		AppUtils.deleteDirectory(new File(StoragePaths.trackPhotoDir.getPath()));
		File cacheFile = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "GpsCache.txt");
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		trackData = "";
	}

	// 结束记录并生成轨迹
	static void endTrack(TrackNewMapAbc trackMap) {
		// Needs more than one recorded point or a cache file: one point with no GpsCache.txt shows
		// NoTrack here even though isExistTrackData would return true.
		File cacheFile = new File(StoragePaths.cacheImageBaseDir.getAbsolutePath() + File.separator + "GpsCache.txt");
		if (trackMap.app.getRecordedPoints().size() <= 1 && !cacheFile.exists()) {
			ToastUtil.showToast(trackMap.activity, trackMap.getResources().getString(R.string.NoTrack));
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			// End time uses the same UTC format as the start time.
			trackMap.endTime = format.format(new Date(System.currentTimeMillis()));
			trackMap.app.setTrackEndTime(trackMap.endTime);
			Bundle bundle = new Bundle();
			ArrayList<String> localArray = new ArrayList<String>();
			// This request names "TrackNewMapAbc" and adds record "false", unlike the pause and
			// reset requests that name "TrackNew".
			localArray.add("TrackNewMapAbc");
			localArray.add("false");
			bundle.putStringArrayList("Request", localArray);
			bundle.putString("record", "false");
			bundle.putString("Distance", trackMap.distanceSetting);
			bundle.putInt("Accuracy", trackMap.accuracySetting);
			bundle.putString("GpsTime", trackMap.gpsTimeSetting);
			trackMap.serviceIntent.putExtras(bundle);
			trackMap.startService(trackMap.serviceIntent);
			// A dialog is shown only when none is showing, so repeated calls do not stack dialogs.
			if (trackMap.progressDialog == null) {
				trackMap.progressDialog = ProgressDialog.show(trackMap.activity,
						trackMap.getResources().getString(R.string.TrackCreate),
						trackMap.getResources().getString(R.string.HeadGpsLoading));
			} else if (!trackMap.progressDialog.isShowing()) {
				trackMap.progressDialog = ProgressDialog.show(trackMap.activity,
						trackMap.getResources().getString(R.string.TrackCreate),
						trackMap.getResources().getString(R.string.HeadGpsLoading));
			}
			// The timer text and buttons return to the Start state right after the wait thread
			// starts, without waiting for it.
			new TrackStartWaitThread(trackMap).start();
			trackMap.outputText.setText("00:00:00");
			trackMap.startButton.setText(trackMap.getResources().getString(R.string.Start));
			trackMap.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			trackMap.saveButton.setEnabled(false);
			trackMap.resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			trackMap.resetButton.setEnabled(false);
		}
	}

	static void openStatistics(TrackNewMapAbc trackMap) {
		// Statistics open only when a record state exists and isExistTrackData finds points or a
		// cache file; otherwise a toast names which is missing.
		trackMap.recordState = trackMap.app.getDeviceOs();
		if (trackMap.recordState == null) {
			ToastUtil.showToast(trackMap.activity, trackMap.getResources().getString(R.string.PleaseStartRecording));
		} else if (trackMap.isExistTrackData()) {
			trackMap.startActivity(new Intent(trackMap.activity, TrackNewStatistice.class));
		} else {
			ToastUtil.showToast(trackMap.activity, trackMap.getResources().getString(R.string.NoTrack));
		}
	}

	/**
	 * 由程序运行和记录情况判断是否产生过轨迹
	 */
	final boolean isExistTrackData() {
		File cacheFile = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "GpsCache.txt");
		// True with at least one recorded point or an existing GpsCache.txt in the cache image
		// directory.
		return app.getRecordedPoints().size() > 0 || cacheFile.exists();
	}

	final void resetRecordState() {
		// Unlike resetTrack, this keeps the elapsed seconds, locate count, photos and cache file;
		// it clears the record state and sends Request ["TrackNew", "false"] to the service.
		app.setOverlayList(new ArrayList());
		app.setDeviceOs(null);
		outputText.setText("00:00:00");
		totalDistance = 0.0;
		requestBundle = new Bundle();
		ArrayList<String> localArray = new ArrayList<String>();
		localArray.add("TrackNew");
		localArray.add("false");
		requestBundle.putStringArrayList("Request", localArray);
		requestBundle.putString("Distance", distanceSetting);
		requestBundle.putInt("Accuracy", accuracySetting);
		requestBundle.putString("GpsTime", gpsTimeSetting);
		serviceIntent.putExtras(requestBundle);
		startService(serviceIntent);
	}

	// 记录中拍照
	static void takePhoto(TrackNewMapAbc trackMap) {
		// The current location is added as a point whenever it holds a fix (element 5 not "-1"),
		// before and regardless of the recording check below.
		if (trackMap.app.getCurrentLocation() != null && trackMap.app.getCurrentLocation().size() > 0
				&& !((String) trackMap.app.getCurrentLocation().get(5)).equals("-1")) {
			trackMap.app.addLocationPoint(trackMap.app.getCurrentLocation());
		}
		trackMap.recordState = trackMap.app.getDeviceOs();
		if (trackMap.recordState != null
				&& (trackMap.recordState.equals("start") || trackMap.recordState.equals("restart"))) {
			if (trackMap.isExistTrackData()) {
				// Capture time is stored first; the camera writes to cacheImagePath and returns to
				// onActivityResult with request code 3024.
				trackMap.app.setCaptureTime(System.currentTimeMillis());
				Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				localIntent.putExtra("output", Uri.fromFile(new File(StoragePaths.cacheImagePath)));
				trackMap.startActivityForResult(localIntent, 3024);
			} else {
				ToastUtil.showToast(trackMap.activity, trackMap.getResources().getString(R.string.NoTrack));
			}
		} else {
			ToastUtil.showToast(trackMap.activity, trackMap.getResources().getString(R.string.PleaseStartRecording));
		}
	}

	// 生成轨迹文件
	static void exportTrack(TrackNewMapAbc trackMap) {
		// The file name is "Track" followed by 17 UTC digits, year through milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		trackMap.trackName = "Track" + format.format(new Date(System.currentTimeMillis()));
		// Title is the track string followed by the TrackNumber preference, 0 if unset.
		String title = trackMap.getString(R.string.track)
				+ String.valueOf(trackMap.preferences2.getInt("TrackNumber", 0));
		// Rounds to two decimals: 1234.567 becomes "1234.57".
		trackMap.distanceText = new DecimalFormat("0.00").format(trackMap.totalDistance);
		// Start and end times come from app, set by toggleRecording and endTrack;
		// TrackSettingValue defaults to 1 and "0,0" is passed as the last argument.
		trackMap.savedTrackPath = ChgExporter.exportTrack(trackMap.activity, trackMap.trackName, title,
				title + ":" + DateUtils.normalizeToLocal(trackMap.app.getTrackStartTime()), trackMap.trackBuilder,
				trackMap.app.getTrackStartTime(), trackMap.app.getTrackEndTime(), String.valueOf(trackMap.elapsedSeconds),
				trackMap.distanceText, trackMap.preferences2.getInt("TrackSettingValue", 1), trackMap.trackData,
				"0,0");
	}

	static void startTrackSaveThread(TrackNewMapAbc trackMap, String name) {
		new TrackLogWriterThread(trackMap, name).start();
	}

	static void openMainPageWithReset(TrackNewMapAbc trackMap, String key, String value) {
		trackMap.openMainPage(true, key, value);
	}

	final void openMainPage(boolean isRestore, String key, String value) {
		// With isRestore the record state is cleared and the service is told to stop first; the
		// key and value become extras for FragmentMain and this activity finishes.
		if (isRestore)
			resetRecordState();
		requestBundle = new Bundle();
		Intent intent = new Intent(activity, FragmentMain.class);
		requestBundle.putString(key, value);
		intent.putExtras(requestBundle);
		startActivity(intent);
		finish();
	}

	final void openMessage(boolean isRestore) {
		// An empty getSearchHint value leads to a login prompt whose confirm listener is handed
		// isRestore; otherwise the optional reset runs here and messages open.
		if (TextUtils.isEmpty(app.getSearchHint())) {
			AlertDialog.Builder localDialog = new AlertDialog.Builder(activity);
			localDialog.setMessage(activity.getString(R.string.loginHint));
			localDialog.setPositiveButton(activity.getString(R.string.upload_login),
					new JumpToMainListener(this, isRestore));
			localDialog.setNegativeButton(activity.getString(R.string.Cancel), new DismissDialogListener2(this));
			localDialog.create();
			localDialog.show();
		} else {
			if (isRestore)
				resetRecordState();
			// A non-empty first pending entry opens MessageActivity on that channel; otherwise
			// FragmentMain opens at Bottom_Jump_Channel. This method does not finish the activity.
			if (!app.getFirstPendingDownload().equals("")) {
				Intent startMessagesIntent = new Intent(activity, MessageActivity.class);
				startMessagesIntent.putExtra("channelid", app.getFirstPendingDownload());
				startActivity(startMessagesIntent);
			} else {
				Intent intent = new Intent(activity, FragmentMain.class);
				intent.putExtra("index", "Bottom_Jump_Channel");
				activity.startActivity(intent);
			}
		}
	}

	final void openMap(boolean isRestore) {
		if (isRestore)
			resetRecordState();
		FragmentMain.openMessages(activity);
	}

	static void startTrackLoadThread(TrackNewMapAbc trackMap) {
		new GpsCacheLoadThread(trackMap).start();
	}

	static void startTrackDrawThread(TrackNewMapAbc trackMap) {
		new ImageDirScanThread(trackMap).start();
	}

	/**
	 * Draws the route recorded so far and a marker at each photo point (messages 6 and 7), shifted
	 * by the offset of the last position like the position marker.
	 */
	static void refreshTrackStatus(TrackNewMapAbc trackMap) {
		// Nothing is drawn once the activity is finishing.
		if (trackMap.activity.isFinishing())
			return;
		// Old route and photo overlays are removed before rebuilding, so repeated refreshes do not
		// pile up overlays.
		trackMap.mapView.getOverlays().remove(trackMap.routeOverlay);
		trackMap.mapView.getOverlays().removeAll(trackMap.photoOverlays);
		trackMap.photoOverlays.clear();
		List<GeoPoint> route = new ArrayList<GeoPoint>();
		// Removing every "P" turns pause-marked lines into plain coordinates; lines with fewer
		// than two fields are skipped. Field 1 plus lastSpeed and field 0 plus lastAltitude, times
		// one million and truncated, are the two constructor arguments: "116.25,39.5" with zero
		// offsets gives 39500000 and 116250000.
		String[] lines = trackMap.trackBuilder.toString().replace("P", "").split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].split(",");
			if (fields.length > 1)
				route.add(new GeoPoint(
						(int) ((Double.valueOf(fields[1]) + trackMap.lastSpeed) * 1000000.0D),
						(int) ((Double.valueOf(fields[0]) + trackMap.lastAltitude) * 1000000.0D)));
		}
		trackMap.routeOverlay = new AmapRouteOverlay(trackMap, route);
		trackMap.mapView.getOverlays().add(trackMap.routeOverlay);
		// Photo records hold the longitude in line 5 and the latitude in line 6.
		String[] records = trackMap.trackData.split("CUTUP");
		// Records with six or more lines get a marker; shorter ones are skipped.
		for (int i = 0; i < records.length; i++) {
			String[] fields = records[i].split("\r\n");
			if (fields.length > 5) {
				GeoPoint point = new GeoPoint(
						(int) ((Double.valueOf(fields[5]) + trackMap.lastSpeed) * 1000000.0D),
						(int) ((Double.valueOf(fields[4]) + trackMap.lastAltitude) * 1000000.0D));
				MarkerOverlay photoOverlay = new MarkerOverlay(trackMap,
						trackMap.getResources().getDrawable(R.drawable.waypoint_with_photo_normal), point);
				trackMap.photoOverlays.add(photoOverlay);
				trackMap.mapView.getOverlays().add(photoOverlay);
			}
		}
		trackMap.mapView.invalidate();
	}

	static void resetReceiverFlag(TrackNewMapAbc trackMap) {
		trackMap.receiverUnregistered = false;
	}

	// 移动地图到当前位置并刷新我的位置标记
	static void updateMyPosition(TrackNewMapAbc trackMap) {
		// Requires a live activity, a known currentPoint and a fix at index 5 of locationList;
		// otherwise the map does not move.
		if (!trackMap.activity.isFinishing() && trackMap.currentPoint != null
				&& !((String) trackMap.locationList.get(5)).equals("-1")) {
			trackMap.mapController.setCenter(trackMap.currentPoint);
			trackMap.mapController.animateTo(trackMap.currentPoint);
			if (trackMap.isMyPositionShown) {
				if (trackMap.myPositionOverlay != null) {
					// The marker is replaced rather than added, so repeated updates do not
					// duplicate it.
					trackMap.mapView.getOverlays().remove(trackMap.myPositionOverlay);
				}
				Drawable myposition = trackMap.getResources().getDrawable(R.drawable.way_point_myposition_ss);
				GeoPoint point = trackMap.currentPoint;
				trackMap.myPositionOverlay = new MarkerOverlay(trackMap, myposition, point);
				trackMap.mapView.getOverlays().add(trackMap.myPositionOverlay);
				trackMap.mapView.invalidate();
			}
		}
	}

	static void openMapWithReset(TrackNewMapAbc trackMap) {
		trackMap.openMap(true);
	}

	@Override
	protected final void onResumeHook() {
		// Always targets the compass page: during a recording it opens without reset through
		// handlePendingAction; with no recording the record state is reset first.
		super.onResumeHook();
		recordState = app.getDeviceOs();
		pendingAction = "Compass";
		if (recordState != null) {
			handlePendingAction();
		} else {
			openMainPage(true, "index", "MyMap_Compass");
		}
	}

	@Override
	protected final void toggleHeadBottomPanels() {
		super.toggleHeadBottomPanels();
		// The head layout stays hidden whichever way the base class toggled the panels.
		setHeadLayoutVisible(false);
	}

	@Override
	protected final void onDestroyHook() {
		super.onDestroyHook();
		// Replaces this screen with TrackNew.
		startActivity(new Intent(activity, TrackNew.class));
		activity.finish();
	}

	@Override
	protected final void onStopHook() {
		super.onStopHook();
		// Replaces this screen with TrackNewOpenStreetMap.
		startActivity(new Intent(activity, TrackNewOpenStreetMap.class));
		activity.finish();
	}
}
