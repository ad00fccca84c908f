/*
 * Runs the track-recording screen on the map: the buttons send start, pause, resume and finish
 * requests to HeadGpsService, and the screen shows the elapsed time, the route and the photo
 * markers. Each request reuses one service intent that carries a "Request" list plus the
 * "Distance", "Accuracy" and "GpsTime" extras read from the database in onCreate. Elapsed seconds
 * and a wall-clock base are kept in app during onPause, and onResume uses them to rebuild the
 * timer and the button states. The route is drawn from trackBuilder, and the photo markers come
 * from trackData. The bottom navigation leaves through openMainPage, openMessage or openMap, which
 * send a stop request first only when their stopFirst flag is true.
 */
package com.kh.headgps.android.track;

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

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.map.MapMarkerOverlay;
import com.kh.headgps.android.map.OpenStreetMap;
import com.kh.headgps.android.map.RouteOverlay;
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

import org.osmdroid.util.GeoPoint;

/**
 * Track recording screen on the OpenStreetMap base. Recording itself runs in HeadGpsService,
 * driven by intents carrying a "Request" list; the recording state is kept in app.getDeviceOs()
 * as "start", "pause", "restart" or null for not recording.
 */
public class TrackNewOpenStreetMap extends OpenStreetMap{
	/**
	 * Set to this in onCreate and used as the Context for every dialog, toast and intent.
	 */
	Activity activity = null;

	
	/**
	 * Sent as the "Distance" extra. onCreate replaces it with the stored navigation distance when
	 * the database returns a value other than -1.
	 */
	String distanceFilter = "30";
	/**
	 * Sent as the "Accuracy" extra. onCreate sets 1 only when the stored flag equals
	 * config_navi_accuracy_value2, and 0 for value1, for null or for any other value. It stays 1
	 * when the cursor has no row.
	 */
	int accuracyLevel = 1;
	/**
	 * Sent as the "GpsTime" extra with every request and not changed anywhere in this class.
	 */
	String gpsTimeInterval = "5000";
	
	/**
	 * Created in onCreate, registered at most once in onStart, and unregistered in onDestroy
	 * unless receiverDisabled is set.
	 */
	private GpsReceiver gpsReceiver = null;
	
	/**
	 * Saved into app's retry count in onPause and read back in onResume, so the value survives the
	 * activity being recreated. clearTrackData sets it to zero.
	 */
	int pointCounter = 0;
	
	/**
	 * onStop writes these to preferences only when both longitude and latitude are non-zero, so
	 * 0.0 means no position has been stored yet.
	 */
	Double lastLongitude = 0.0;
	Double lastLatitude = 0.0;
	Double lastAltitude = 0.0;
	Double lastBearing = 0.0;
	
	/**
	 * Seconds recorded so far. onPause stores this in app.setLastUpdateTime, and the wall-clock
	 * time in setLastDownloadTime, so onResume can add the time spent away.
	 */
	long elapsedSeconds = 0;
	private long startMillis = 0;
	/**
	 * Formatted with two decimals in exportTrack. clearTrackData and sendStopRequest reset it to
	 * 0.
	 */
	Double totalDistance = 0.0;
	
	double maxTrackLength = 10000.0;
	double maxTrackSize = 10000.0;
	
	List locationList;// 坐标位置
	List pointList;// 坐标经纬度
	/**
	 * Each line holds longitude then latitude, comma-separated, and may contain "P" marks that
	 * handleFileScanDone strips before parsing.
	 */
	StringBuilder trackBuilder;
	/**
	 * Photo records separated by "CUTUP", with their fields separated by CRLF. Emptied in onCreate
	 * and clearTrackData.
	 */
	String trackData;

	
	
	/**
	 * finishRecording creates a new dialog when this is null or not showing, and keeps one that is
	 * already showing.
	 */
	ProgressDialog progressDialog;
	
	//导出
	String exportPath = null;
	
	/**
	 * toggleShowMarkers flips this. centerOnMyPosition redraws the position marker only while it
	 * is true.
	 */
	boolean myPositionVisible = true;// 显示我的坐标位置的按钮是否显示
	MapMarkerOverlay myPositionOverlay = null;
	RouteOverlay routeOverlay = null;// route recorded so far
	/**
	 * Removed from the map and cleared on each redraw, so markers from earlier scans do not pile
	 * up.
	 */
	List photoOverlays = new ArrayList();// photo point markers
	
	SharedPreferences preferences;
	WaypointFileManager waypointManager;
	
	Bitmap mapBitmap = null;
	Bitmap mapBitmapAlt = null;
	
	/**
	 * When true, onDestroy skips unregistering gpsReceiver. resetReceiverDisabled sets it back to
	 * false.
	 */
	boolean receiverDisabled = false;
	private boolean receiverRegistered = false;
	
	// startService(intent) will get this argument
	private Bundle requestBundle = null;
	/**
	 * One intent is reused for every request. putExtras merges keys, so an extra such as "record"
	 * set by finishRecording stays on it until that key is overwritten.
	 */
	Intent serviceIntent;//启动碍服务
	
	/**
	 * The destination key that dispatchPendingAction reads. onBottomCreated sets it to "Compass".
	 */
	String pendingAction = null;
	String pendingName;
	String pendingText;
	
	/**
	 * startTime and endTime are UTC timestamps in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z', and
	 * app keeps a copy of each.
	 */
	String startTime;// 开始记录时间
	String endTime;// 结束记录时间
	String trackName;// 轨迹名称
	String trackDistanceText;// 轨迹总长度

	Integer recordCount;
	/**
	 * A copy of app.getDeviceOs(), read again just before each decision that depends on it.
	 */
	String recordState;
	/**
	 * Message 3 is sent when recording starts or resumes and in onResume. It is removed on pause
	 * and in onPause.
	 */
	TrackHandler2 timerHandler = new TrackHandler2(this);


	
	/**
	 * Opens the page named by pendingAction with stopFirst set to false, so recording keeps
	 * running. An unknown value opens nothing but is still cleared. A null or empty value returns
	 * at once.
	 */
	final void dispatchPendingAction() {
		if (TextUtils.isEmpty(pendingAction))
			return;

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
	
	// Start, pause or resume recording depending on the current button text
	static void toggleRecording(TrackNewOpenStreetMap map) {
		// The button label works as the state machine: Start leads to Pause, Pause leads to
		// Restore, and Restore leads back to Pause. Each branch sends "TrackNew" with "true" to
		// record or "false" to pause.
		if (map.startButton.getText().toString().trim()
				.equals(map.getResources().getString(R.string.Start))) {
			// Setting the stored seconds to zero and the base to now makes onResume count this new
			// recording from zero.
			map.app.setLastUpdateTime(0L);
			map.app.setLastDownloadTime(System.currentTimeMillis());
			map.app.setDeviceOs("start");
			Bundle bundle = new Bundle();
			ArrayList<String> list = new ArrayList<String>();
			list.add("TrackNew");
			list.add("true");
			bundle.putStringArrayList("Request", list);
			bundle.putString("Distance", map.distanceFilter);
			bundle.putInt("Accuracy", map.accuracyLevel);
			bundle.putString("GpsTime", map.gpsTimeInterval);
			map.serviceIntent.putExtras(bundle);
			map.startService(map.serviceIntent);
			map.startButton.setText(map.getResources().getString(R.string.Pause));
			map.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			map.saveButton.setEnabled(false);
			map.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			map.resetButton.setEnabled(false);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			// This is the first start of a track; the Restore branch keeps this time.
			map.startTime = format.format(new Date(System.currentTimeMillis()));
			map.app.setTrackStartTime(map.startTime);
			map.timerHandler.sendEmptyMessage(3);
		} else if (map.startButton.getText().toString().trim()
				.equals(map.getResources().getString(R.string.Pause))) {
			map.app.setDeviceOs("pause");
			Bundle bundle = new Bundle();
			ArrayList<String> list = new ArrayList<String>();
			list.add("TrackNew");
			list.add("false");
			bundle.putStringArrayList("Request", list);
			bundle.putString("Distance", map.distanceFilter);
			bundle.putInt("Accuracy", map.accuracyLevel);
			bundle.putString("GpsTime", map.gpsTimeInterval);
			map.serviceIntent.putExtras(bundle);
			map.startService(map.serviceIntent);
			map.startButton.setText(map.getResources().getString(R.string.Restore));
			map.saveButton.setBackgroundResource(R.drawable.track_recording_button_select);
			map.saveButton.setEnabled(true);
			map.resetButton.setBackgroundResource(R.drawable.track_recording_button_select);
			map.resetButton.setEnabled(true);
			// Pause marker point
			Map point = new HashMap();
			point.put("LocateCount", "-1");
			point.put("longitude", "-1");
			point.put("latitude", "-1");
			point.put("altitude", "-1");
			point.put("bearing", "-1");
			point.put("speed", "-1");
			point.put("time", "-1");
			point.put("accuracy", "-1");
			point.put("count", "-1");
			point.put("pause", String.valueOf("P"));
			map.app.addTrackPoint(point);
			map.timerHandler.removeMessages(3);
		} else if (map.startButton.getText().toString().trim()
				.equals(map.getResources().getString(R.string.Restore))) {
			// Unlike the Start branch, this keeps the time base and the start time, so elapsed
			// time goes on from the paused total.
			map.app.setDeviceOs("restart");
			Bundle bundle = new Bundle();
			ArrayList<String> list = new ArrayList<String>();
			list.add("TrackNew");
			list.add("true");
			bundle.putStringArrayList("Request", list);
			bundle.putString("Distance", map.distanceFilter);
			bundle.putInt("Accuracy", map.accuracyLevel);
			bundle.putString("GpsTime", map.gpsTimeInterval);
			map.serviceIntent.putExtras(bundle);
			map.startService(map.serviceIntent);
			map.startButton.setText(map.getResources().getString(R.string.Pause));
			map.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			map.saveButton.setEnabled(false);
			map.resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			map.resetButton.setEnabled(false);
			map.timerHandler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Writes the hour, minute and second parts of elapsedSeconds, as DateUtils returns them,
	 * joined with colons.
	 */
	final void refreshTimeText() {
		outputText.setText(DateUtils.formatHours(elapsedSeconds) + ":"
				+ DateUtils.formatMinutes(elapsedSeconds) + ":"
				+ DateUtils.formatSeconds(elapsedSeconds));
	}
	
	/**
	 * Discards the current data and puts the buttons back in their first state: Start, with Save
	 * and Reset disabled.
	 */
	static void resetRecording(TrackNewOpenStreetMap map) {
		map.clearTrackData();
		map.startButton.setText(map.getResources().getString(R.string.Start));
		map.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		map.saveButton.setEnabled(false);
		map.resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		map.resetButton.setEnabled(false);
	}
	
	/**
	 * Clears the counters, the time base in app and the recording state, deletes the photo
	 * directory and the GpsCache.txt file, and empties trackData. It sends nothing to the service
	 * and does not touch trackBuilder.
	 */
	final void clearTrackData() {
		pointCounter = 0;
		app.setOverlayList(new ArrayList());
		app.setLastUpdateTime(0);
		app.setLastDownloadTime(0);
		app.setRetryCount(0);
		elapsedSeconds = 0;
		app.setDeviceOs(null);
		outputText.setText("00:00:00");
		totalDistance = 0.0;
		AppUtils.deleteDirectory(new File(StoragePaths.trackPhotoDir.getPath()));
		File file = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "GpsCache.txt");
		if (file.exists()) {
			file.delete();
		}
		trackData = "";
	}
	
	// Stop recording and save the track in the background
	static void finishRecording(TrackNewOpenStreetMap map) {
		File file = new File(StoragePaths.cacheImageBaseDir.getPath()
				+ File.separator + "GpsCache.txt");
		// At least two recorded points, or an existing cache file, are needed. For example, one
		// point and no file only shows the NoTrack toast and changes nothing.
		if (map.app.getRecordedPoints().size() <= 1 && !file.exists()) {
			ToastUtil.showToast(map.activity, map.getResources().getString(R.string.NoTrack));
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			map.endTime = format.format(new Date(System.currentTimeMillis()));
			map.app.setTrackEndTime(map.endTime);
			Bundle bundle = new Bundle();
			ArrayList<String> list = new ArrayList<String>();
			// Asks the service to stop with "TrackNewMapAbc" and record "false". The recording
			// state in app is not cleared here.
			list.add("TrackNewMapAbc");
			list.add("false");
			bundle.putStringArrayList("Request", list);
			bundle.putString("record", "false");
			bundle.putString("Distance", map.distanceFilter);
			bundle.putInt("Accuracy", map.accuracyLevel);
			bundle.putString("GpsTime", map.gpsTimeInterval);
			map.serviceIntent.putExtras(bundle);
			map.startService(map.serviceIntent);
			if (map.progressDialog == null) {
				map.progressDialog = ProgressDialog.show(map.activity,
						map.getResources().getString(R.string.TrackCreate),
						map.getResources().getString(R.string.HeadGpsLoading));
			} else if (!map.progressDialog.isShowing()) {
				map.progressDialog = ProgressDialog.show(map.activity,
						map.getResources().getString(R.string.TrackCreate),
						map.getResources().getString(R.string.HeadGpsLoading));
			}
			// The save continues on a background thread while the dialog shows and the screen
			// resets below.
			new TrackSaveWaitThread(map).start();
			map.outputText.setText("00:00:00");
			map.startButton.setText(map.getResources().getString(R.string.Start));
			map.saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			map.saveButton.setEnabled(false);
			map.resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
			map.resetButton.setEnabled(false);
		}
	}
	
	// Is there any data in memory, or was it saved in sdcard
	final boolean hasTrackData() {
		File file = new File(StoragePaths.cacheImageBaseDir.getPath()
				+ File.separator + "GpsCache.txt");
		return app.getRecordedPoints().size() > 0 || file.exists();
	}
	
	/**
	 * Clears the overlay list and the recording state in app, resets the display, and tells the
	 * service "TrackNew" with "false". It does not change elapsedSeconds, pointCounter, the photos
	 * or the cache file.
	 */
	final void sendStopRequest() {
		app.setOverlayList(new ArrayList());
		app.setDeviceOs(null);
		outputText.setText("00:00:00");
		totalDistance = 0.0;

		requestBundle = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add("TrackNew");
		list.add("false");
		requestBundle.putStringArrayList("Request", list);
		requestBundle.putString("Distance", distanceFilter);
		requestBundle.putInt("Accuracy", accuracyLevel);
		requestBundle.putString("GpsTime", gpsTimeInterval);
		serviceIntent.putExtras(requestBundle);
		startService(serviceIntent);
	}
	
	/**
	 * Opens the statistics screen only when the recording state is set (start, pause or restart)
	 * and some track data exists.
	 */
	static void showStatistics(TrackNewOpenStreetMap map) {
		map.recordState = map.app.getDeviceOs();
		if (map.recordState == null) {
			ToastUtil.showToast(map.activity,
					map.getResources().getString(R.string.PleaseStartRecording));
		} else if (map.hasTrackData()) {
			map.startActivity(new Intent(map.activity, TrackNewStatistice.class));
		} else {
			ToastUtil.showToast(map.activity, map.getResources().getString(R.string.NoTrack));
		}
	}
	
	static void takePhoto(TrackNewOpenStreetMap map) {
		// Adds the current location to app first, but only when the list is non-empty and its
		// element 5 is not "-1".
		if (map.app.getCurrentLocation() != null && map.app.getCurrentLocation().size() > 0
				&& !((String) map.app.getCurrentLocation().get(5)).equals("-1")) {
			map.app.addLocationPoint(map.app.getCurrentLocation());
		}
		map.recordState = map.app.getDeviceOs();
		// The camera opens only in the start or restart state. Pause gets the same toast as not
		// recording.
		if (map.recordState != null
				&& (map.recordState.equals("start") || map.recordState.equals("restart"))) {
			if (map.hasTrackData()) {
				map.app.setCaptureTime(System.currentTimeMillis());
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The photo is written to cacheImagePath, and request code 3024 is handled in
				// onActivityResult.
				intent.putExtra("output", Uri.fromFile(new File(StoragePaths.cacheImagePath)));
				map.startActivityForResult(intent, 3024);
			} else {
				ToastUtil.showToast(map.activity,
						map.getResources().getString(R.string.NoTrack));
			}
		} else {
			ToastUtil.showToast(map.activity,
					map.getResources().getString(R.string.PleaseStartRecording));
		}
	}
	
	static void exportTrack(TrackNewOpenStreetMap map) {
		// The name is "Track" followed by the UTC time in the pattern yyyyMMddHHmmssSSS, which is
		// 17 digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		map.trackName = "Track" + format.format(new Date(System.currentTimeMillis()));
		String title = map.getString(R.string.track)
				+ String.valueOf(map.preferences.getInt("TrackNumber", 0));
		// Two fixed decimals; for example, 1234.5 becomes "1234.50".
		map.trackDistanceText = new DecimalFormat("0.00").format(map.totalDistance);
		map.exportPath = ChgExporter.exportTrack(map.activity, map.trackName, title,
				title + ":" + DateUtils.normalizeToLocal(map.app.getTrackStartTime()),
				map.trackBuilder, map.app.getTrackStartTime(), map.app.getTrackEndTime(),
				String.valueOf(map.elapsedSeconds), map.trackDistanceText,
				map.preferences.getInt("TrackSettingValue", 1), map.trackData, "0,0");
	}
	
	static void startExportThread(TrackNewOpenStreetMap map, String path) {
		new GpsLogWriteThread(map, path).start();
	}
	
	static void openMainPageAfterStop(TrackNewOpenStreetMap map, String key, String value) {
		map.openMainPage(true, key, value);
	}
	
	/**
	 * When stopFirst is true, sends the stop request first. Then it starts FragmentMain with a
	 * single key/value extra and finishes this screen.
	 */
	final void openMainPage(boolean stopFirst, String key, String value) {
		if (stopFirst)
			sendStopRequest();

		// Replaces any earlier request bundle, so only the one key goes to FragmentMain.
		requestBundle = new Bundle();

		Intent mIntent = new Intent(activity, FragmentMain.class);
		requestBundle.putString(key, value);
		mIntent.putExtras(requestBundle);
		startActivity(mIntent);
		finish();
	}

	final void openMessage(boolean stopFirst) {
		// An empty search hint leads to a login prompt instead, and stopFirst is handed to the
		// confirm listener. This screen is not finished on either path.
		if (TextUtils.isEmpty(app.getSearchHint())) {
			// Login Activation
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.loginHint));
			builder.setPositiveButton(
					activity.getString(R.string.upload_login),
					new ExitDialogClickListener(this, stopFirst));
			builder.setNegativeButton(
					activity.getString(R.string.Cancel),
					new DismissClickListener(this));

			builder.create();
			builder.show();
		} else {
			if (stopFirst)
				sendStopRequest();

			// A non-empty first pending download opens that channel directly. Otherwise it opens
			// the channel summary in FragmentMain.
			if (!app.getFirstPendingDownload().equals(""))// The first message channel
			{
				Intent mIntent = new Intent(activity, MessageActivity.class);
				mIntent.putExtra("channelid", app.getFirstPendingDownload());
				startActivity(mIntent);
			} else
			// information summarizes
			{
				Intent mIntent = new Intent(activity, FragmentMain.class);
				mIntent.putExtra("index", "Bottom_Jump_Channel");
				activity.startActivity(mIntent);
			}
		}
	}
	
	final void openMap(boolean stopFirst) {
		if (stopFirst)
			sendStopRequest();
		
		FragmentMain.openMessages(activity);
	}
	
	static void startDrawThread(TrackNewOpenStreetMap map) {
		new FileScanThread(map).start();
	}
	
	/**
	 * Draws the route recorded so far and a marker at each photo point, after the scan of the
	 * photo records (messages 6 and 7).
	 */
	static void handleFileScanDone(TrackNewOpenStreetMap map) {
		// Skips drawing on an activity that is shutting down.
		if (map.activity.isFinishing())
			return;
		// Detaches the previous route first, so only one route overlay stays on the map.
		if (map.routeOverlay != null)
			map.routeOverlay.detach(map.mapView);
		map.mapView.getOverlays().removeAll(map.photoOverlays);
		map.photoOverlays.clear();
		List<GeoPoint> route = new ArrayList<GeoPoint>();
		// Lines with fewer than two fields, such as a trailing empty line, are skipped.
		// Coordinates are scaled to integer microdegrees; for example, 116.397 becomes 116397000.
		String[] lines = map.trackBuilder.toString().replace("P", "").split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].split(",");
			if (fields.length > 1)
				route.add(new GeoPoint((int) (Double.valueOf(fields[1]) * 1000000.0D),
						(int) (Double.valueOf(fields[0]) * 1000000.0D)));
		}
		// A route needs at least two points to be drawn.
		if (route.size() > 1) {
			map.routeOverlay = new RouteOverlay(map, route, 255, 255, 0, 0);
			map.routeOverlay.attach(map.mapView);
		}
		// Photo records hold the longitude in line 5 and the latitude in line 6.
		String[] records = map.trackData.split("CUTUP");
		// Records with fewer than six lines are skipped. A non-numeric coordinate makes
		// Double.valueOf throw.
		for (int i = 0; i < records.length; i++) {
			String[] fields = records[i].split("\r\n");
			if (fields.length > 5) {
				GeoPoint point = new GeoPoint((int) (Double.valueOf(fields[5]) * 1000000.0D),
						(int) (Double.valueOf(fields[4]) * 1000000.0D));
				MapMarkerOverlay photoOverlay = new MapMarkerOverlay(map,
						map.getResources().getDrawable(R.drawable.waypoint_with_photo_normal),
						map.resourceProxy, point);
				map.photoOverlays.add(photoOverlay);
				map.mapView.getOverlays().add(photoOverlay);
			}
		}
		// Requests a redraw so the new route and markers appear.
		map.mapView.invalidate();
	}

	static void startUpdateThread(TrackNewOpenStreetMap map) {
		new TrackDataLoadThread(map).start();
	}
	
	static void resetReceiverDisabled(TrackNewOpenStreetMap map) {
		map.receiverDisabled = false;
	}
	
	// Move the map to the current position and redraw the position marker
	static void centerOnMyPosition(TrackNewOpenStreetMap map) {
		// Needs a position and at least six entries in locationList, with element 5 not "-1".
		if (!map.activity.isFinishing() && map.geoPoint != null
				&& !((String) map.locationList.get(5)).equals("-1")) {
			map.mapController.animateTo(map.geoPoint);
			map.mapController.setCenter(map.geoPoint);
			if (map.myPositionVisible) {
				// Removes the old marker before adding the new one, so only one position marker is
				// shown.
				if (map.myPositionOverlay != null) {
					map.mapView.getOverlays().remove(map.myPositionOverlay);
				}
				Drawable OverlayMyPositionImage = map.getResources().getDrawable(R.drawable.way_point_myposition_ss);
				map.myPositionOverlay = new MapMarkerOverlay(map, OverlayMyPositionImage, map.resourceProxy, map.geoPoint);
				map.mapView.getOverlays().add(map.myPositionOverlay);
				map.mapView.invalidate();
			}
		}
	}
	
	static void openMapAfterStop(TrackNewOpenStreetMap map) {
		map.openMap(true);
	}
	
	static void openMessageAfterStop(TrackNewOpenStreetMap map) {
		map.openMessage(true);
	}
	
	@Override
	protected final void initViews() {
		// Save and Reset start disabled here; onResume later sets them to match the recording
		// state.
		super.initViews();
		
		showRightDown();
		setBottomVisible(true);
		setHeadVisible(false);
		showMapHead();
		showLocation();
		showMapType();
		showNoShow();
		showCompass();
		showFull();
		showUp();
		
		startButton.setOnClickListener(new RestoreClickListener(this));
		
		resetButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		resetButton.setEnabled(false);
		resetButton.setOnClickListener(new StopClickListener(this));
		
		saveButton.setBackgroundResource(R.drawable.track_recording_button_disabled);
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new SaveImageClickListener(this));
		
		trackRecordingButton.setOnClickListener(new TrackActionClickListener(this));
		
		trackTakePhotoButton.setOnClickListener(new ExportImageClickListener(this));
	}
	
	@Override
	protected final void toggleShowMarkers() {
		super.toggleShowMarkers();

		// 显示我的坐标点
		if (myPositionVisible) {
			// Hiding removes every overlay, including the route and photo markers. Showing adds
			// back only the position marker, and only when a position is known.
			mapView.getOverlays().clear();
			myPositionVisible = false;
		} else {
			if (geoPoint != null) {
				Drawable OverlayMyPositionImage = getResources().getDrawable(R.drawable.way_point_myposition_ss);	
				myPositionOverlay = new MapMarkerOverlay(this,OverlayMyPositionImage, resourceProxy, geoPoint);
				mapView.getOverlays().add(myPositionOverlay);
			}
			myPositionVisible = true;
		}
		mapView.invalidate();
	}
	
	@Override
	protected final void onBottomCreated() {
		super.onBottomCreated();

		recordState = app.getDeviceOs();
		
		// With a recording state set, the Compass page opens without stopping the service. Without
		// one, the page opens after a stop request.
		pendingAction = "Compass";

		// While a recording state exists, leave without stopping the service
		if (recordState != null) {
			dispatchPendingAction();
		}
		else {
			openMainPage(true, "index", "MyMap_Compass");
		}
	}
	
	@Override
	protected final void toggleLayoutMode() {
		super.toggleLayoutMode();
		setHeadVisible(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result with code 3024 is handled; other codes and cancelled
		// captures are ignored.
		if ((3024 == requestCode || requestCode == 3024)
				&& resultCode == RESULT_OK) {
			if (ChgExporter2.isExternalStorageMounted()) {
				// Marks the write as unfinished before the background save starts.
				app.setWriteFinished(false);
				new PhotoSaveThread2(this).start();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(getString(R.string.SDError));
				builder.setCancelable(false);
				builder.setPositiveButton(android.R.string.ok,
						new CancelClickListener(this));
				// The dialog cannot be cancelled, so the user has to confirm it.
				builder.create().show();
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// Reads the accuracy and distance settings, then closes both cursors and the database
		// before the rest of setup.
		HeadgpsDatabase naviDatabase = new HeadgpsDatabase(activity);
		naviDatabase.open();
		Cursor naviENACursor = naviDatabase.queryNaviAccuary();
		// moveToFirst followed by isAfterLast guards against an empty cursor, which leaves the
		// defaults in place.
		naviENACursor.moveToFirst();
		if (!naviENACursor.isAfterLast()) {
			String enaFlag = naviENACursor.getString(0);
			if (enaFlag != null
					&& !enaFlag
							.equals(getResources().getString(R.string.config_navi_accuracy_value1))) {
				if (enaFlag
						.equals(getResources().getString(R.string.config_navi_accuracy_value2))) {
					accuracyLevel = 1;
				} else {
					accuracyLevel = 0;
				}
			} else {
				accuracyLevel = 0;
			}
		}
		naviENACursor.close();

		Cursor naviDisCursor = naviDatabase.queryNaviDistance();
		naviDisCursor.moveToFirst();
		int distance = -1;
		if (!naviDisCursor.isAfterLast()) {
			distance = naviDisCursor.getInt(0);
		}
		// -1 stands for no row, which keeps "30". A stored value of -1 is treated the same way.
		if (distance != -1) {
			distanceFilter = String.valueOf(distance);
		} else {
			distanceFilter = "30";
		}

		naviDisCursor.close();
		naviDatabase.close();
		
		preferences = getSharedPreferences("HeadGps", MODE_PRIVATE);
		
		waypointManager = new WaypointFileManager(activity);

		trackData = "";

		locationList = new ArrayList();
		pointList = new ArrayList();
		trackBuilder = new StringBuilder();
		
		totalDistance = 0.0;
		
		// The receiver and the service intent must exist before onStart registers the receiver and
		// before any request is sent.
		gpsReceiver = new GpsReceiver(this, (byte) 0);
		serviceIntent = new Intent(activity, HeadGpsService.class);
	}

	@Override
	protected void onDestroy() {
		if (!receiverDisabled)
			unregisterReceiver(gpsReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Stores elapsed seconds together with the current time, so onResume can add the time
		// spent away.
		app.setLastUpdateTime(elapsedSeconds);
		app.setLastDownloadTime(System.currentTimeMillis());
		app.setRetryCount(pointCounter);
		timerHandler.removeMessages(3);

		super.onPause();
	}
	
	/**
	 * Rebuilds the timer and the buttons from the state in app before calling super.onResume; the
	 * bottom-bar listeners are attached after bottomView.initViews.
	 */
	@Override
	protected void onResume() {
		recordState = app.getDeviceOs();
		pointCounter = app.getRetryCount();
		if (recordState != null) {
			if (recordState.equals("start")) {
				startMillis = System.currentTimeMillis();
				// For example, 100 s stored and a resume 30 s later gives 30000 / 1000 + 100 = 130
				// s. Integer division drops any partial second.
				elapsedSeconds = (startMillis - app.getLastDownloadTime())
						/ 1000
						+ app.getLastUpdateTime();
				timerHandler.sendEmptyMessage(3);
				startButton.setText(getResources().getString(R.string.Pause));
				saveButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				saveButton.setEnabled(false);
				resetButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				resetButton.setEnabled(false);
			} else if (recordState.equals("pause")) {
				// While paused, no time is added; the stored total is shown once, and the handler
				// is not started.
				elapsedSeconds = app.getLastUpdateTime();
				refreshTimeText();
				startButton
						.setText(getResources().getString(R.string.Restore));
				saveButton
						.setBackgroundResource(R.drawable.track_recording_button_select);
				saveButton.setEnabled(true);
				resetButton
						.setBackgroundResource(R.drawable.track_recording_button_select);
				resetButton.setEnabled(true);
			} else if (recordState.equals("restart")) {
				startMillis = System.currentTimeMillis();
				elapsedSeconds = (startMillis - app.getLastDownloadTime())
						/ 1000
						+ app.getLastUpdateTime();
				timerHandler.sendEmptyMessage(3);
				startButton.setText(getResources().getString(R.string.Pause));
				saveButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				saveButton.setEnabled(false);
				resetButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				resetButton.setEnabled(false);
			}
		}
		super.onResume();

		// 初始化底部导航标签
		bottomView.initViews();
		bottomView.getManageButton().setOnClickListener(
				new ManageClickListener(this));
		bottomView.getMapButton().setOnClickListener(
				new MapClickListener(this));
		bottomView.getMessageButton().setOnClickListener(
				new MessageClickListener(this));
	}

	@Override
	protected void onStart() {
		// Register a receiver to update gps data when service send it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.gps");
		// The flag keeps the receiver from being registered a second time when onStart runs again.
		if (!receiverRegistered) {
			registerReceiver(gpsReceiver, filter);
			receiverRegistered = true;
		}

		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Saves the last position to preferences only when both coordinates are non-zero.
		if (lastLongitude.doubleValue() != 0.0
				&& lastLatitude.doubleValue() != 0.0) {
			SharedPreferences preferences = activity.getSharedPreferences(
					"HeadGps", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("LastLongtitude", String.valueOf(lastLongitude));
			editor.putString("LastLatitude", String.valueOf(lastLatitude));
			editor.commit();
		}
		super.onStop();
	}
	
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		// Switches to TrackNew and finishes this screen. Recording state lives in app, so it
		// carries over.
		startActivity(new Intent(activity, TrackNew.class));
		activity.finish();
	}
	
	@Override
	protected final void onStopHook() {
		super.onStopHook();
		// Hands over to TrackNewMapAbc and closes this screen; the recording state in app carries
		// over.
		startActivity(new Intent(activity, TrackNewMapAbc.class));
		activity.finish();
	}
	
	@Override
	protected final void onExtraHook() {
		super.onExtraHook();
		// Reinitialises the map through the superclass's initMap.
		initMap();
	}
	
}
