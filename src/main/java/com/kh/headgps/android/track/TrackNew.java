/*
 * A map screen that records a GPS track: buttons drive a recording cycle of start, pause, resume,
 * save and reset. Each step sends a request bundle to HeadGpsService and keeps the recording state
 * string in the shared application object, so the state and timer survive pause, resume and
 * switching to another map screen. Position broadcasts arrive through a receiver that is
 * registered in onStart and unregistered in onDestroy. The recorded route and photo points are
 * redrawn from two text buffers. Photos, statistics, export and the final track build are handed
 * to helper threads and activities, and leaving the screen can send a stop request first.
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

import com.google.android.maps.GeoPoint;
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
import com.kh.headgps.android.map.GoogleRouteOverlay;
import com.kh.headgps.android.map.LocationMarkerOverlay;
import com.kh.headgps.android.map.MyMap;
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

public class TrackNew extends MyMap {
	Activity activity = null;

	/**
	 * Sent to the service as "Distance"; onCreate replaces this default with the stored navigation
	 * distance, or falls back to "30" when none is stored.
	 */
	String distanceSetting = "30";
	/**
	 * Sent as "Accuracy"; onCreate sets it to 0 or 1 from the stored accuracy setting, and it
	 * keeps 1 only when no setting row exists.
	 */
	int accuracySetting = 1;
	String gpsTimeSetting = "5000";
	private GpsBroadcastReceiver gpsReceiver = null;
	private boolean receiverRegistered = false;
	/**
	 * Saved into the application's retry count in onPause and read back in onResume, so the count
	 * survives the activity being paused.
	 */
	int locateCount = 0;
	
	Double lastLongitude = 0.0; // 최종 경도
	Double lastLatitude = 0.0; // 최종 위도
	
	Double lastAltitude = 0.0; // 최종 고도
	Double lastBearing = 0.0; // 최종 방위
	/**
	 * Seconds shown by updateTimerText. onPause stores it in the application, and onResume
	 * rebuilds it by adding the seconds spent away while recording.
	 */
	long elapsedSeconds = 0; // 트랙 총 시간
	private long recordStartMillis = 0;
	
	Double totalDistance = 0.0; // 트랙 총 거리
	double zoomDistanceX = 10000.0, zoomDistanceY = 10000.0;

	String pendingTrackId;
	String trackStatus;
	String exportResult = null;
	
	/**
	 * Also acts as a show or hide switch for the position marker: centerOnMyPosition draws the
	 * marker only while it is true, and toggleNoShow flips it.
	 */
	boolean firstLocateFlag = true;
	LocationMarkerOverlay myPositionOverlay = null;
	GoogleRouteOverlay routeOverlay = null;// route recorded so far
	List photoOverlays = new ArrayList();// photo point markers
	
	Bitmap startBitmap = null;
	Bitmap endBitmap = null;
	/**
	 * When true, onDestroy skips unregistering the receiver. resetSkipReceiverFlag turns it back
	 * off.
	 */
	boolean skipReceiverFlag = false;
	private Bundle extrasBundle = null;
	
	/**
	 * Names a screen to open later. handlePendingTarget dispatches on it and clears it.
	 */
	String pendingTarget = null;
	String distanceText;
	String startTimeText;
	String endTimeText;
	String recordState;
	String trackName;
	Integer trackNumber;
	List routePoints;
	/**
	 * Holds one "longitude,latitude" line per point (fields 0 and 1 as drawRecordedTrack reads
	 * them). Pause records may leave "P" characters in it.
	 */
	StringBuilder gpsDataBuffer;
	SharedPreferences preferences; // 주요 옵션 영역
	
	
	/**
	 * Photo records separated by "CUTUP", each made of CRLF-separated lines. resetTrackState
	 * empties it.
	 */
	String gpsCacheText;
	ProgressDialog progressDialog;
	Intent serviceIntent;
	TrackHandler messageHandler = new TrackHandler(this);
	WaypointFileManager waypointManager;
	/**
	 * Index 5 holding "-1" marks a fix that centerOnMyPosition must not use.
	 */
	List currentGpsInfo;

	final void handlePendingTarget() {
		// Maps each known target name to a screen and never sends a stop request. An unknown name
		// opens nothing but is still cleared.
		if (!TextUtils.isEmpty(pendingTarget)) {
			if (pendingTarget.equals("Manager")) {
				openMainFragment(false, "index", "MyMap_Manage");
			} else if (pendingTarget.equals("Search")) {
				openMainFragment(false, "index", "MyMap_Search");
			} else if (pendingTarget.equals("Message")) {
				openMessage(false);
			} else if (pendingTarget.equals("Map")) {
				openMap(false);
			} else if (pendingTarget.equals("Gps")) {
				openMainFragment(false, "index", "MyMap_Gps");
			} else if (pendingTarget.equals("Compass")) {
				openMainFragment(false, "index", "MyMap_Compass");
			}

			// Cleared after dispatch, so a second call does nothing until a new target is set.
			pendingTarget = null;
		}
	}

	final void openMessageAndStop() {
		openMessage(true);
	}

	final void updateTimerText() {
		// Builds hours, minutes and seconds from the one elapsedSeconds value, e.g. 3725 seconds
		// gives the parts 1, 2 and 5, each formatted by DateUtils.
		outputTextView.setText((DateUtils.formatHours(elapsedSeconds) + ":"
				+ DateUtils.formatMinutes(elapsedSeconds) + ":" + DateUtils
				.formatSeconds(elapsedSeconds)));
	}

	/**
	 * 기록 시작 / 일시정지 / 재개 버튼 처리
	 */
	final void toggleRecording() {
		// Chooses the action from the button's current label, so the label is the state machine:
		// Start leads to Pause, Pause to Restore, and Restore back to Pause. Each branch also sets
		// the application state to "start", "pause" or "restart", which onResume, takePhoto and
		// showStatistics read.
		if (startButton.getText().toString().trim()
				.equals(getResources().getString(R.string.Start))) {
			// Resets the stored elapsed seconds to zero and the stored time to now, so onResume
			// counts the time from this start.
			app.setLastUpdateTime(0L);
			app.setLastDownloadTime(System.currentTimeMillis());
			app.setDeviceOs("start");
			Bundle requestBundle = new Bundle();
			ArrayList<String> requestList = new ArrayList<String>();
			requestList.add("TrackNew");
			// "true" asks the service to record; the pause branch sends "false" with the same
			// settings.
			requestList.add("true");
			requestBundle.putStringArrayList("Request", requestList);
			requestBundle.putString("Distance", distanceSetting);
			requestBundle.putInt("Accuracy", accuracySetting);
			requestBundle.putString("GpsTime", gpsTimeSetting);
			serviceIntent.putExtras(requestBundle);
			startService(serviceIntent);
			startButton.setText(getResources().getString(R.string.Pause));
			this.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_disabled);
			this.saveButton.setEnabled(false);
			this.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_disabled);
			this.resetButton.setEnabled(false);
			// The start time is written in UTC with a literal Z, so its text does not depend on
			// the device time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			startTimeText = dateFormat.format(new Date(System.currentTimeMillis()));
			app.setTrackStartTime(startTimeText);
			// Message 3 is queued only while recording; the pause branch and onPause remove it
			// again.
			messageHandler.sendEmptyMessage(3);
		} else if (startButton.getText().toString().trim()
				.equals(getResources().getString(R.string.Pause))) {
			app.setDeviceOs("pause");
			Bundle requestBundle = new Bundle();
			ArrayList<String> requestList = new ArrayList<String>();
			requestList.add("TrackNew");
			requestList.add("false");
			requestBundle.putStringArrayList("Request", requestList);
			requestBundle.putString("Distance", distanceSetting);
			requestBundle.putInt("Accuracy", accuracySetting);
			requestBundle.putString("GpsTime", gpsTimeSetting);
			serviceIntent.putExtras(requestBundle);
			startService(serviceIntent);
			startButton.setText(getResources().getString(R.string.Restore));
			this.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_select);
			this.saveButton.setEnabled(true);
			this.resetButton
					.setBackgroundResource(R.drawable.track_recording_button_select);
			this.resetButton.setEnabled(true);
			// 일시정지 구분용 레코드
			Map pauseMarker = new HashMap();
			pauseMarker.put("LocateCount", "-1");
			pauseMarker.put("longitude", "-1");
			pauseMarker.put("latitude", "-1");
			pauseMarker.put("altitude", "-1");
			pauseMarker.put("bearing", "-1");
			pauseMarker.put("speed", "-1");
			pauseMarker.put("time", "-1");
			pauseMarker.put("accuracy", "-1");
			pauseMarker.put("count", "-1");
			pauseMarker.put("pause", "P");
			app.addTrackPoint(pauseMarker);
			messageHandler.removeMessages(3);
		} else if (startButton.getText().toString().trim()
				.equals(getResources().getString(R.string.Restore))) {
			app.setDeviceOs("restart");
			Bundle requestBundle = new Bundle();
			ArrayList<String> requestList = new ArrayList<String>();
			requestList.add("TrackNew");
			requestList.add("true");
			requestBundle.putStringArrayList("Request", requestList);
			requestBundle.putString("Distance", distanceSetting);
			requestBundle.putInt("Accuracy", accuracySetting);
			requestBundle.putString("GpsTime", gpsTimeSetting);
			serviceIntent.putExtras(requestBundle);
			startService(serviceIntent);
			startButton.setText(getResources().getString(R.string.Pause));
			this.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_disabled);
			this.saveButton.setEnabled(false);
			this.resetButton
					.setBackgroundResource(R.drawable.track_recording_button_disabled);
			this.resetButton.setEnabled(false);
			messageHandler.sendEmptyMessage(3);
		}
	}

	final void resetTrackState() {
		// Clears the counters, timer, distance and application state, then deletes the track photo
		// folder and GpsCache.txt. Once the file is gone, hasRecordedTrack and finishRecording
		// depend only on the application's recorded points.
		this.locateCount = 0;
		app.setOverlayList(new ArrayList());
		app.setLastUpdateTime(0L);
		app.setLastDownloadTime(0L);
		app.setRetryCount(0);
		elapsedSeconds = 0L;
		app.setDeviceOs(null);
		outputTextView.setText("00:00:00");
		totalDistance = 0.0;
		AppUtils.deleteDirectory(new File(StoragePaths.trackPhotoDir
				.getPath()));
		File localFile = new File(
				(StoragePaths.cacheImageBaseDir.getPath())
						+ File.separator + "GpsCache.txt");
		if (localFile.exists()) {
			localFile.delete();
		}
		// The photo record text is emptied together with the file, so drawRecordedTrack draws no
		// photo markers after a reset.
		gpsCacheText = "";
	}

	final void resetRecording() {
		// Unlike a plain state reset, this also restores the Start label and disables save and
		// reset, which toggleRecording enables again only on pause.
		resetTrackState();
		startButton.setText(getResources().getString(R.string.Start));
		this.saveButton
				.setBackgroundResource(R.drawable.track_recording_button_disabled);
		this.saveButton.setEnabled(false);
		this.resetButton
				.setBackgroundResource(R.drawable.track_recording_button_disabled);
		this.resetButton.setEnabled(false);
	}

	/**
	 * 기록 종료 후 트랙 생성
	 */
	final void finishRecording() {
		// Refuses to build a track only when there is at most one recorded point and no
		// GpsCache.txt. For example, a single fix with no cache file gives the NoTrack toast,
		// while one fix plus a cache file goes on.
		File localFile = new File(
				(StoragePaths.cacheImageBaseDir.getPath())
						+ File.separator + "GpsCache.txt");
		if (app.getRecordedPoints().size() <= 1 && !localFile.exists()) {
			ToastUtil.showToast(this.activity,
					getResources().getString(R.string.NoTrack));
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			endTimeText = dateFormat.format(new Date(System.currentTimeMillis()));
			app.setTrackEndTime(endTimeText);
			Bundle requestBundle = new Bundle();
			ArrayList<String> requestList = new ArrayList<String>();
			// Tells the service to stop recording, with "record" set to "false". TrackStarter then
			// builds the track while the progress dialog is shown.
			requestList.add("TrackNewMapAbc");
			requestList.add("false");
			requestBundle.putStringArrayList("Request", requestList);
			requestBundle.putString("record", "false");
			requestBundle.putString("Distance", distanceSetting);
			requestBundle.putInt("Accuracy", accuracySetting);
			requestBundle.putString("GpsTime", gpsTimeSetting);
			serviceIntent.putExtras(requestBundle);
			startService(serviceIntent);
			// A new dialog is shown only when none exists or the old one is hidden, so repeated
			// saves do not stack dialogs.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this.activity,
						getResources().getString(R.string.TrackCreate),
						getResources().getString(R.string.HeadGpsLoading));
			} else if (!progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(this.activity,
						getResources().getString(R.string.TrackCreate),
						getResources().getString(R.string.HeadGpsLoading));
			}
			new TrackStarter(this).start();
			// The buttons go back to the idle layout right away, while the track is still being
			// built on the TrackStarter thread.
			outputTextView.setText("00:00:00");
			startButton.setText(getResources().getString(R.string.Start));
			this.saveButton
					.setBackgroundResource(R.drawable.track_recording_button_disabled);
			this.saveButton.setEnabled(false);
			this.resetButton
					.setBackgroundResource(R.drawable.track_recording_button_disabled);
			this.resetButton.setEnabled(false);
		}
	}

	final boolean hasRecordedTrack() {
		// Needs only one recorded point or the cache file, which is looser than finishRecording's
		// check of more than one point.
		File localFile = new File(
				(StoragePaths.cacheImageBaseDir.getPath())
						+ File.separator + "GpsCache.txt");
		return (app.getRecordedPoints().size() > 0) || localFile.exists();
	}

	/**
	 * 보낸 요청
	 */
	final void sendStopRequest() {
		// Clears the overlay list, the recording state, the timer text and the distance, then asks
		// the service to stop recording. It does not reset elapsedSeconds or delete the cache
		// files.
		app.setOverlayList(new ArrayList());
		app.setDeviceOs(null);
		outputTextView.setText("00:00:00");
		totalDistance = 0.0;
		this.extrasBundle = new Bundle();
		ArrayList<String> localArrayList = new ArrayList<String>();
		localArrayList.add("TrackNew");
		localArrayList.add("false");
		this.extrasBundle.putStringArrayList("Request", localArrayList);
		this.extrasBundle.putString("Distance", distanceSetting);
		this.extrasBundle.putInt("Accuracy", accuracySetting);
		this.extrasBundle.putString("GpsTime", gpsTimeSetting);
		serviceIntent.putExtras(this.extrasBundle);
		TrackNew.this.startService(serviceIntent);
	}

	final void showStatistics() {
		// A null state means recording never started or was stopped. In that case the user is told
		// to start recording, even if old points remain.
		this.recordState = this.app.getDeviceOs();
		if (this.recordState == null) {
			ToastUtil.showToast(this.activity,
					getResources().getString(R.string.PleaseStartRecording));
		} else if (hasRecordedTrack()) {
			startActivity(new Intent(this.activity, TrackNewStatistice.class));
		} else {
			ToastUtil.showToast(this.activity,
					getResources().getString(R.string.NoTrack));
		}
	}

	/**
	 * 기록 중일 때 카메라로 사진 촬영
	 */
	final void takePhoto() {
		// The current fix becomes the position of the photo point, as on the other map kinds.
		if (app.getCurrentLocation() != null && app.getCurrentLocation().size() > 0
				&& !((String) app.getCurrentLocation().get(5)).equals("-1")) {
			// Index 5 holding "-1" marks an unusable fix, so only a real position is added to the
			// application's location points.
			app.addLocationPoint(app.getCurrentLocation());
		}
		// The camera opens only while recording ("start" or "restart") and only once something has
		// been recorded. The capture time is stored first so the photo can be matched to the
		// moment it was taken.
		this.recordState = this.app.getDeviceOs();
		if (this.recordState != null
				&& (this.recordState.equals("start") || this.recordState
						.equals("restart"))) {
			if (hasRecordedTrack()) {
				app.setCaptureTime(System.currentTimeMillis());
				Intent captureIntent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				captureIntent.putExtra("output",
						Uri.fromFile(new File(StoragePaths.cacheImagePath)));
				// Request code 3024 must match the check in onActivityResult, or the photo is
				// never saved.
				startActivityForResult(captureIntent, 3024);
			} else {
				ToastUtil.showToast(this.activity,
						getResources().getString(R.string.NoTrack));
			}
		} else {
			ToastUtil.showToast(this.activity,
					getResources().getString(R.string.PleaseStartRecording));
		}
	}

	/**
	 * 기록된 트랙을 파일로 내보냄
	 */
	final void exportTrack() {
		// The file name is "Track" plus a 17-digit UTC timestamp down to milliseconds, so two
		// exports within the same millisecond would share a name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		trackName = "Track"
				+ dateFormat.format(new Date(System.currentTimeMillis()));
		String title = getString(R.string.track)
				+ String.valueOf(preferences.getInt("TrackNumber", 0));
		// Two decimals with rounding, e.g. 1234.5678 becomes "1234.57".
		distanceText = new DecimalFormat("0.00").format(totalDistance);
		// The exporter's result string is kept in exportResult. The title is the track label plus
		// the stored TrackNumber, followed by the start time in local form.
		exportResult = ChgExporter.exportTrack(this.activity, trackName, title,
				title + ":" + DateUtils.normalizeToLocal(app.getTrackStartTime()),
				gpsDataBuffer, app.getTrackStartTime(), app.getTrackEndTime(),
				String.valueOf(elapsedSeconds), distanceText,
				preferences.getInt("TrackSettingValue", 1), gpsCacheText, "0,0");
	}

	final void startStringTask(String text) {
		// Writes the given text on a separate thread through TrackLogWriter, so the caller does
		// not wait for the write.
		new TrackLogWriter(this, text).start();
	}

	final void openMainFragmentAndStop(String tabIndexId, String targetPage) {
		openMainFragment(true, tabIndexId, targetPage);
	}

	/**
	 * Called when leaving the map.
	 * 
	 * @param needStopRequest
	 *            GPS
	 * @param tabIndexId
	 *            tabindex id
	 * @param targetPage
	 *            목표 TAG 명
	 */
	final void openMainFragment(boolean needStopRequest, String tabIndexId,
			String targetPage) {
		// The stop request is sent before the bundle is rebuilt, because sendStopRequest also
		// assigns extrasBundle.
		if (needStopRequest) {
			sendStopRequest();
		}
		this.extrasBundle = new Bundle();
		Intent intentFM = new Intent(this.activity, FragmentMain.class);
		// The caller's tabIndexId is used as the extra key and targetPage as its value, e.g. key
		// "index" with value "MyMap_Gps".
		this.extrasBundle.putString(tabIndexId, targetPage);
		intentFM.putExtras(extrasBundle);
		startActivity(intentFM);
		// This activity finishes after opening FragmentMain, so onDestroy runs and unregisters the
		// receiver unless skipReceiverFlag is set.
		finish();
	}

	/**
	 * 메시지로 이동. 예 : 로그인 여부 확인
	 *
	 * @param needStopRequest
	 *            gPS 요청 정지
	 */
	final void openMessage(boolean needStopRequest) {
		// An empty search hint is treated as not logged in. The dialog then passes needStopRequest
		// on to BackToMainListener, and no stop request is sent here.
		if (TextUtils.isEmpty(app.getSearchHint())) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					this.activity);
			localBuilder.setMessage(this.activity
					.getString(R.string.loginHint));
			localBuilder.setPositiveButton(
					this.activity.getString(R.string.upload_login),
					new BackToMainListener(this, needStopRequest));
			localBuilder.setNegativeButton(
					this.activity.getString(R.string.Cancel),
					new DismissDialogListener(this));
			localBuilder.create();
			localBuilder.show();
		} else {
			if (needStopRequest) {
				sendStopRequest();
			}
			// When a pending download channel exists, that channel opens in MessageActivity;
			// otherwise FragmentMain opens on its channel page. Unlike openMainFragment, this
			// activity is not finished.
			if (!app.getFirstPendingDownload().equals("")) {
				Intent localIntent = new Intent(this.activity,
						MessageActivity.class);
				localIntent.putExtra("channelid", app.getFirstPendingDownload());

				TrackNew.this.startActivity(localIntent);
			} else {
				Intent intentFm = new Intent(this.activity,
						FragmentMain.class);
				intentFm.putExtra("index", "Bottom_Jump_Channel");
				this.activity.startActivity(intentFm);
			}
		}

	}

	/**
	 * 지도 화면으로 이동
	 */
	final void openMap(boolean needStopRequest) {
		// Sends the optional stop request, then hands navigation to FragmentMain without finishing
		// this activity.
		if (needStopRequest) {
			sendStopRequest();
		}

		FragmentMain.openMessages(this.activity);
	}

	final void startFirstTrackTask() {
		new GpsCacheLoader(this).start();
	}

	final void startSecondTrackTask() {
		new ImageScanThread(this).start();
	}

	/**
	 * Draws the route recorded so far and a marker at each photo point (messages 6 and 7), shifted
	 * by the offset of the last position like the position marker.
	 */
	final void drawRecordedTrack() {
		// Removes the previous route and photo overlays before adding new ones, so repeated calls
		// replace the drawing instead of stacking copies.
		if (this.activity.isFinishing())
			return;
		mapView.getOverlays().remove(routeOverlay);
		mapView.getOverlays().removeAll(photoOverlays);
		photoOverlays.clear();
		List<GeoPoint> route = new ArrayList<GeoPoint>();
		// Every "P" is removed and each line is split on commas. A line with fewer than two fields
		// is skipped.
		String[] lines = gpsDataBuffer.toString().replace("P", "").split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] fields = lines[i].split(",");
			// GeoPoint takes latitude then longitude in millionths of a degree, so field 1 is the
			// latitude. For example, "127.0,37.5" with zero offsets gives GeoPoint(37500000,
			// 127000000).
			if (fields.length > 1)
				route.add(new GeoPoint(
						(int) ((Double.valueOf(fields[1]) + lastBearing) * 1000000.0D),
						(int) ((Double.valueOf(fields[0]) + lastAltitude) * 1000000.0D)));
		}
		routeOverlay = new GoogleRouteOverlay(this, route);
		mapView.getOverlays().add(routeOverlay);
		// Photo records hold the longitude in line 5 and the latitude in line 6.
		String[] records = gpsCacheText.split("CUTUP");
		// A record with fewer than six CRLF-separated lines is skipped, so a partial record draws
		// no marker.
		for (int i = 0; i < records.length; i++) {
			String[] fields = records[i].split("\r\n");
			if (fields.length > 5) {
				GeoPoint point = new GeoPoint(
						(int) ((Double.valueOf(fields[5]) + lastBearing) * 1000000.0D),
						(int) ((Double.valueOf(fields[4]) + lastAltitude) * 1000000.0D));
				LocationMarkerOverlay photoOverlay = new LocationMarkerOverlay(this,
						getResources().getDrawable(R.drawable.waypoint_with_photo_normal), point);
				photoOverlays.add(photoOverlay);
				mapView.getOverlays().add(photoOverlay);
			}
		}
		// Redraws the map once, after all overlays have been replaced.
		mapView.invalidate();
	}

	final void resetSkipReceiverFlag() {
		this.skipReceiverFlag = false;
	}

	/**
	 * 현재 위치로 지도 이동 및 내 위치 표시
	 */
	final void centerOnMyPosition() {
		// Moves the map only when the activity is alive, a center point exists and the current fix
		// is usable (index 5 is not "-1").
		if (!this.activity.isFinishing() && centerGeoPoint != null
				&& !((String) currentGpsInfo.get(5)).equals("-1")) {
			mapController.animateTo(centerGeoPoint);
			mapController.setCenter(centerGeoPoint);
			if (firstLocateFlag) {
				// The old marker is removed first, so only one position marker is on the map at a
				// time.
				if (myPositionOverlay != null) {
					mapView.getOverlays().remove(myPositionOverlay);
				}
				Drawable myPositionMarker = getResources().getDrawable(
						R.drawable.way_point_myposition_ss);
				myPositionOverlay = new LocationMarkerOverlay(this,
						myPositionMarker, centerGeoPoint);
				mapView.getOverlays().add(myPositionOverlay);
				mapView.invalidate();
			}
		}
	}

	final void openMapAndStop() {
		openMap(true);
	}

	/**
	 * Save and reset start disabled; toggleRecording and onResume enable them only in the paused
	 * state.
	 */
	@Override
	protected final void initViews() {
		super.initViews();

		/* 배경 팝업 layout표시 */
		showRightDownButton();
		// 바닥 layout 표시
		setBottomLayoutVisible(true);
		// 꼭대기 layout 숨김
		setHeadLayoutVisible(false);
		// head 지도
		showMapHead();
		// 지역설정 layout 표시
		showLocationLayout();
		// 지도선택 layout 표시
		showMapTypeLayout();
		// 기록 layout 표시
		showNoShowLayout();
		// 나침반 layout 표시
		showCompassLayout();
		// 확장 layout 표시
		showFullLayout();
		// up layout 표시
		showUpLayout();

		startButton.setOnClickListener(new RecordButtonListener(this));
		this.resetButton
				.setBackgroundResource(R.drawable.track_recording_button_disabled);
		this.resetButton.setEnabled(false);
		this.resetButton.setOnClickListener(new StopButtonListener(this));
		this.saveButton
				.setBackgroundResource(R.drawable.track_recording_button_disabled);
		this.saveButton.setEnabled(false);
		this.saveButton.setOnClickListener(new SaveImageListener(this));
		this.trackRecordingButton.setOnClickListener(new ShareButtonListener(
				this));

		trackTakePhotoButton.setOnClickListener(new SaveImageAltListener(this));
	}

	/**
	 * No button control
	 */
	@Override
	protected final void toggleNoShow() {
		// When the marker is showing, this clears every overlay, including the route and photo
		// markers, and hides the marker. When it is hidden, only the position marker is added
		// back; the route returns only when drawRecordedTrack runs again.
		super.toggleNoShow();

		if (firstLocateFlag) {
			this.mapView.getOverlays().clear();
			this.firstLocateFlag = false;
		} else {
			if (centerGeoPoint != null) {
				Drawable myPositionMarker = getResources().getDrawable(
						R.drawable.way_point_myposition_ss);

				myPositionOverlay = new LocationMarkerOverlay(this,
						myPositionMarker, centerGeoPoint);

				mapView.getOverlays().add(myPositionOverlay);
			}
			this.firstLocateFlag = true;
		}
		mapView.invalidate();
	}

	/**
	 * While a recording state exists, the Compass page opens without a stop request. When idle,
	 * openMainFragment is called with a stop request.
	 */
	@Override
	protected final void emptyHookO() {
		super.emptyHookO();
		this.recordState = this.app.getDeviceOs();
		pendingTarget = "Compass";
		if (this.recordState != null)
			handlePendingTarget();
		else
			openMainFragment(true, "index", "MyMap_Compass");
	}

	// 사진 촬영 결과 처리 (요청 코드 3024)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture with code 3024 is handled. A cancelled camera leaves nothing
		// to save.
		if ((3024 == requestCode || requestCode == 3024)
				&& resultCode == Activity.RESULT_OK) {
			// Without mounted external storage the photo cannot be stored, so a dialog that cannot
			// be cancelled is shown and saving is skipped.
			if (!ChgExporter2.isExternalStorageMounted()) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						this.activity);
				localBuilder.setTitle(getString(R.string.SDError));
				localBuilder.setCancelable(false);
				localBuilder.setPositiveButton(android.R.string.ok,
						new CancelTrackClickListener(this));
				localBuilder.create().show();
				return;
			}
			// Saving waits on this flag until the photo and its log line are written.
			this.app.setWriteFinished(false);
			// PhotoSaveThread3 does the writing off the UI thread. The flag set just before this
			// marks the write as unfinished until that thread completes it.
			new PhotoSaveThread3(this).start();
		}
	}

	// AndroidManifest.xml에서 activity의 android:configChanges 에 orientation이 선언
	// 시 이 메소드호출. 선언 없을 시 이 메소드 호출이 아닌 onCreate()를 호출
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only defers to the parent, so the activity keeps its fields and recording state across a
		// rotation.
		super.onConfigurationChanged(newConfig);
	}

	// 클래스 초기화
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The settings database is opened only for these two reads and closed before the rest of
		// setup.
		super.onCreate(savedInstanceState);

		activity = this;

		HeadgpsDatabase headgpsDatabase = new HeadgpsDatabase(activity);
		headgpsDatabase.open();

		// preference config
		// navi_accuracy
		Cursor naviAccuary = headgpsDatabase.queryNaviAccuary();
		naviAccuary.moveToFirst();
		// An empty cursor leaves the accuracy at its default of 1. value1 maps to 0, value2 maps
		// to 1, and any other or null value maps to 0.
		if (!naviAccuary.isAfterLast()) {
			String accuary = naviAccuary.getString(0);

			if (null != accuary) {
				if (accuary.equals(getResources().getString(
						R.string.config_navi_accuracy_value1))) {
					accuracySetting = 0;
				} else if (accuary.equals(getResources().getString(
						R.string.config_navi_accuracy_value2))) {
					accuracySetting = 1;
				} else {
					accuracySetting = 0;
				}
			} else {
				accuracySetting = 0;
			}
		}
		naviAccuary.close();

		// config_navi_distance
		Cursor naviDistance = headgpsDatabase.queryNaviDistance();
		naviDistance.moveToFirst();
		// -1 stands for no stored row, in which case the distance falls back to "30".
		int distance = -1;
		if (!naviDistance.isAfterLast()) {
			distance = naviDistance.getInt(0);
		}
		if (-1 != distance) {
			distanceSetting = String.valueOf(distance);
		} else {
			distanceSetting = "30";
		}
		naviDistance.close();

		headgpsDatabase.close();

		
		// 환경 설정 변수
		preferences = activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
		
		waypointManager = new WaypointFileManager(activity);
		

		gpsCacheText = "";
		
		// Buffers and lists are created here, before the receiver exists, so broadcasts never
		// arrive into null fields.
		currentGpsInfo = new ArrayList();
		
		routePoints = new ArrayList<GeoPoint>();

		gpsDataBuffer = new StringBuilder();

		totalDistance = 0.0;

		// 브로드캐스트 리시버 생성
		gpsReceiver = new GpsBroadcastReceiver(this, (byte) 0);

		// 서비스 인텐트
		serviceIntent = new Intent(TrackNew.this.activity, HeadGpsService.class);
	}

	// 리시버 해제
	@Override
	public void onDestroy() {
		// Skipped while skipReceiverFlag is set. Otherwise it pairs with the registration made in
		// onStart.
		if (!skipReceiverFlag)
			TrackNew.this.unregisterReceiver(gpsReceiver);
		super.onDestroy();
	}

	/**
	 * Adds nothing to the parent's key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 활동 정지
	@Override
	public void onPause() {
		// The elapsed seconds and the current time are stored together so onResume can add the
		// seconds spent away.
		app.setLastUpdateTime(this.elapsedSeconds);
		app.setLastDownloadTime(System.currentTimeMillis());
		app.setRetryCount(this.locateCount);
		// Stops the queued message 3 while the screen is hidden. onResume queues it again when
		// recording.
		messageHandler.removeMessages(3);
		super.onPause();
	}

	// 활동 재시작
	@Override
	public void onResume() {
		// Rebuilds the timer and buttons from the stored state. Only "start" and "restart" add the
		// time since onPause. For example, 120 stored seconds and a 45 second absence give 165.
		this.recordState = this.app.getDeviceOs();
		this.locateCount = this.app.getRetryCount();
		if (this.recordState != null) {
			if (this.recordState.equals("start")) {
				this.recordStartMillis = System.currentTimeMillis();
				this.elapsedSeconds = (
						(this.recordStartMillis - this.app.getLastDownloadTime()) / 1000L 
						+ this.app.getLastUpdateTime());
				this.messageHandler.sendEmptyMessage(3);
				startButton.setText(getResources().getString(
						R.string.Pause));
				this.saveButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				this.saveButton.setEnabled(false);
				this.resetButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				this.resetButton.setEnabled(false);
			} else if (this.recordState.equals("pause")) {
				// While paused the timer does not run, so the stored seconds are shown unchanged.
				this.elapsedSeconds = this.app.getLastUpdateTime();
				updateTimerText();
				startButton.setText(getResources().getString(
						R.string.Restore));
				this.saveButton
						.setBackgroundResource(R.drawable.track_recording_button_select);
				this.saveButton.setEnabled(true);
				this.resetButton
						.setBackgroundResource(R.drawable.track_recording_button_select);
				this.resetButton.setEnabled(true);
			} else if (this.recordState.equals("restart")) {
				this.recordStartMillis = System.currentTimeMillis();
				this.elapsedSeconds = (
						(this.recordStartMillis - this.app.getLastDownloadTime()) / 1000L 
						+ this.app.getLastUpdateTime());
				this.messageHandler.sendEmptyMessage(3);
				startButton.setText(getResources().getString(
						R.string.Pause));
				this.saveButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				this.saveButton.setEnabled(false);
				this.resetButton
						.setBackgroundResource(R.drawable.track_recording_button_disabled);
				this.resetButton.setEnabled(false);
			}
		}
		// The bottom panel listeners are set after the parent's onResume, which presumably
		// prepares bottomPanel for initViews.
		super.onResume();
		
		bottomPanel.initViews();
		bottomPanel.getManageButton().setOnClickListener(
				new ManageTrackClickListener(this));
		bottomPanel.getMapButton().setOnClickListener(new MapButtonListener(this));
		bottomPanel.getMessageButton().setOnClickListener(
				new MessageButtonListener(this));
	}

	// 리시버 등록
	@Override
	public void onStart() {
		IntentFilter gpsFilter = new IntentFilter();
		gpsFilter.addAction("com.kh.headgps.android.service.gps");
		// The flag is only ever set to true here, so the receiver is registered at most once for
		// each instance of the activity.
		if (!receiverRegistered) {
			TrackNew.this.registerReceiver(gpsReceiver, gpsFilter);
			receiverRegistered = true;
		}
		super.onStart();
	}

	// 백그라운드로 갈 때 마지막 위치 저장
	@Override
	public void onStop() {
		// Saved only when both values are nonzero, so a fix lying exactly on the equator or the
		// prime meridian is not stored.
		if (this.lastLongitude.doubleValue() != 0.0D && this.lastLatitude.doubleValue() != 0.0D) {
			SharedPreferences localSharedPreferences = activity.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = localSharedPreferences.edit();
			// 결과를 Editor 객체를 이용해서 저장하도록 한다
			// 현재 처리중인 경도 저장
			localEditor.putString("LastLongtitude", String.valueOf(this.lastLongitude));
			// 현재 처리중인 위도 저장
			localEditor.putString("LastLatitude", String.valueOf(this.lastLatitude));
			// commit writes the values synchronously before the activity stops.
			localEditor.commit();
		}
		super.onStop();
	}

	@Override
	protected final void toggleHeadAndBottom() {
		// Keeps the top layout hidden even after the parent toggles it.
		super.toggleHeadAndBottom();

		// 꼭대기 layout 숨김
		this.setHeadLayoutVisible(false);
	}

	/**
	 * 현재 지도 다시 초기화
	 */
	@Override
	protected final void emptyHookX() {
		super.emptyHookX();

		// Reinitializes the map after the parent's handling.
		initMap();
	}

	/**
	 * ABC 지도 화면으로 전환
	 */
	@Override
	protected final void emptyHookY() {
		// Switches to the other map screen and finishes this one. The recording state stays in the
		// application object, which onResume reads.
		super.emptyHookY();

		startActivity(new Intent(TrackNew.this.activity,
				TrackNewMapAbc.class));
		activity.finish();
	}
	
	/**
	 * OSM 지도 화면으로 전환
	 */
	@Override
	protected final void emptyHookZ() {
		// Same switch as the previous one but to the OpenStreetMap screen. Finishing this activity
		// unregisters its receiver in onDestroy unless skipReceiverFlag is set.
		super.emptyHookZ();

		startActivity(new Intent(TrackNew.this.activity,
				TrackNewOpenStreetMap.class));
		activity.finish();
	}

}
