/*
 * Central GPS tracking state, driven by handleRequest. Each request Intent adds or removes a named
 * entry, and handleRequest then recomputes the smallest interval, distance and accuracy across all
 * entries. It also starts platform GPS updates, plus the locationClient when baiduEnabled is true
 * and a network is up. Fixes arrive through GpsLocationListener, updateLocation and
 * MockLocationTask; each sets lastLocation and locateCount and calls handleLocation, which calls
 * sendLocation. sendLocation broadcasts a string list. While locateMode is "start" or "restart" it
 * also stores each point in the application, and once more than 60 points are stored it hands them
 * to CacheWriteThread. Helper classes in this package read and write its package-private fields
 * from their own threads, and stop unregisters everything.
 */
package com.kh.headgps.android.gps;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.export.NetworkUtils;
import com.kh.headgps.android.export.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

/**
 * 此类主要实现了GPS定位功能的基础方法。
 */
public final class GpsTracker {

	/**
	 * Copied from app.getDeviceOs() on each request; only "start" and "restart" make sendLocation
	 * store points.
	 */
	private String locateMode;
	private String currentRequest;
	LocationManager locationManager;
	int satelliteCount;
	Location lastLocation;
	ArrayList gpsPayload;
	private boolean matchedRequest = false;
	/**
	 * Active requests stored as provider_minTime_minDistance_accuracy, for example
	 * "camera_1000_5_3". There is at most one entry per provider, because handleRequest removes
	 * any matching entry before it adds a new one.
	 */
	private Set requests = new HashSet();
	/**
	 * Settings passed to requestLocationUpdates; handleRequest sets each one to the smallest value
	 * across all requests.
	 */
	private long minTime = 0L;
	private long minDistance = 0L;
	private int accuracyCriteria = 1;
	private int requiredAccuracy = -1;

	/**
	 * Copy of requests, refreshed by handleRequest and cleared when no requests remain.
	 */
	private ArrayList requestList = new ArrayList();
	private boolean gpsEnabled = true;

	int locateCount = 0;
	boolean stopped = false;
	private int cacheSize = 0;
	/**
	 * Batch handed to CacheWriteThread; set to app.getRecordedPoints() just before that thread
	 * starts.
	 */
	List cachedRecords = new ArrayList();

	private SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Advanced one step per second by TimeoutTask, which stops after maxWaitSeconds steps.
	 */
	int waitSeconds = 0;
	int maxWaitSeconds = 180;
	boolean firstFix = true;
	boolean baiduEnabled = true;

	// 0 for local gps, 1 for baidu gps.
	int locateType = 0;
	public com.baidu.location.e locationClient = null;
	public LocationCallback dataStore = new LocationCallback(this);

	/**
	 * Starting values for MockLocationTask, which advances them on each run; only used while
	 * mockEnabled is true.
	 */
	double mockLongitude = 116.351783;
	double mockLatitude = 39.980069;
	float mockSpeed = 1.0f;
	private boolean mockEnabled = false;
	private Timer mockTimer = null;

	boolean positionServiceActive = false;
	int idleCount = 0;
	int idleMinutes = 0;
	boolean pauseWatch = false;

	private ConnectivityReceiver connectivityReceiver = null;
	private NetworkReceiver networkReceiver = null;

	private long requestCount = 0L;
	boolean networkAvailable = false;
	// 1: Wi-Fi connected, 0: another network active, -1: no network (NetworkReceiver).
	int networkState = -1;
	int requestIndex = -1;

	MessageHandler handler = new MessageHandler(this);
	protected GpsStatus.Listener statusListener = new GpsStatusListener(this);
	protected LocationListener locationListener = new GpsLocationListener(this);

	Context context;
	HeadGpsApplication app;

	public GpsTracker() {
	}

	/**
	 * Creates locationClient and registers dataStore on it when baiduEnabled is true, which is the
	 * default. The no-argument constructor leaves context, app and locationClient null.
	 */
	public GpsTracker(Context context) {
		this.context = context;
		app = (HeadGpsApplication) context.getApplicationContext();
		if (baiduEnabled) {
			locationClient = new com.baidu.location.e(context);
			locationClient.b(dataStore);
		}
	}

	/**
	 * 供同包的类判断是否存在指定名称的请求。
	 */
	static boolean containsRequest(GpsTracker tracker, String requestName) {
		return tracker.hasRequestFor(requestName);
	}

	/**
	 * Compares only the text before the first underscore; an entry whose provider part is empty
	 * never matches.
	 */
	private boolean hasRequestFor(String requestName) {
		for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
			String requestStr = iterator.next().toString().trim();
			String[] requestValues = requestStr.split("_");
			if (!TextUtils.isEmpty(requestValues[0]))
				if (requestValues[0].equals(requestName)) {
					return true;
				}
		}

		return false;
	}

	/**
	 * Announces in the GpsOnOff extra whether GPS is enabled, meaning whether any request remains.
	 */
	private void broadcastGpsState() {
		Intent intent = new Intent("com.kh.headgps.android.service.gps.onoff");
		Bundle bundle = new Bundle();
		bundle.putBoolean("GpsOnOff", this.gpsEnabled);
		intent.putExtras(bundle);
		intent.setAction("com.kh.headgps.android.service.gps.onoff");
		context.sendBroadcast(intent);
	}

	/**
	 * 记录新获取的坐标并进行处理。
	 */
	static void updateLocation(GpsTracker tracker, Location location) {
		// Performs the same steps as GpsLocationListener.onLocationChanged, for callers in this
		// package.
		tracker.locateCount++;
		tracker.lastLocation = location;
		tracker.firstFix = false;
		tracker.handleLocation(location);
	}

	/**
	 * 初始化LocationManager
	 */
	final void initLocationManager() {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// The provider list returned here is not stored; startLocationUpdates requests updates
		// from "gps" by name.
		locationManager.getProviders(buildCriteria(), true);
	}

	/**
	 * 开启gps的坐标获取。
	 */
	final void startLocationUpdates() {
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		locManager.getProviders(buildCriteria(), true);
		// minDistance is a long and is converted to float for the platform call.
		locManager.addGpsStatusListener(statusListener);
		locManager.requestLocationUpdates("gps", minTime,
				Float.valueOf(minDistance).floatValue(), locationListener);
		firstFix = false;
	}

	private Criteria buildCriteria() {
		Criteria criteria = new Criteria();
		try {
			// If setAccuracy rejects accuracyCriteria, the value 1 is used instead.
			criteria.setAccuracy(accuracyCriteria);
		} catch (Exception ex) {
			criteria.setAccuracy(1);
		}
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(true);
		criteria.setAltitudeRequired(true);
		criteria.setPowerRequirement(1);

		return criteria;
	}

    /**
     * 将GPS获取的信息发送给注册的BroadCast。
     */
	final void sendLocation() {
		// Nothing is sent after stop until handleRequest clears stopped.
		if (!stopped) {
			requestCount++;
			Intent intent = new Intent(
					"com.kh.headgps.android.service.gps");
			Bundle bundle = new Bundle();
			if (locateType == 0) {
				// Longitude and latitude are rounded to 6 decimal places with
				// NumberUtil.roundDouble.
				double longitude = NumberUtil.roundDouble(6,
						lastLocation.getLongitude());
				double latitude = NumberUtil.roundDouble(6,
						lastLocation.getLatitude());
				double altitude = lastLocation.getAltitude();
				float speed = lastLocation.getSpeed();
				float accuracy = lastLocation.getAccuracy();
				String locateTime = "";
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
					// The time is formatted in UTC with a literal Z; if formatting fails,
					// locateTime stays empty.
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					locateTime = sdf
							.format(Long.valueOf(lastLocation.getTime()));
				} catch (Exception ex) {
				}
				// A fix is neither sent nor stored when its longitude or its latitude lies within
				// ±0.009 of zero. For example, latitude 0.005 is rejected even when the longitude
				// is valid.
				if (((longitude > 0.0090000000000000000D)
						|| (longitude < -0.0090000000000000000D))
						&& ((latitude > 0.0090000000000000000D)
						|| (latitude < -0.0090000000000000000D))) {
					// Payload order is count, longitude, latitude, altitude, bearing, speed, time,
					// accuracy, satellites.
					gpsPayload = new ArrayList();
					gpsPayload.add(String.valueOf(this.locateCount));
					gpsPayload.add(String.valueOf(longitude));
					gpsPayload.add(String.valueOf(latitude));
					gpsPayload.add(String.valueOf(altitude));
					gpsPayload.add(String.valueOf(lastLocation.getBearing()));
					gpsPayload.add(String.valueOf(speed));
					gpsPayload.add(locateTime);
					gpsPayload.add(String.valueOf(accuracy));
					gpsPayload.add(String.valueOf(satelliteCount));
				}
				if (locateMode != null) {
					if (locateMode.equals("start")
							|| locateMode.equals("restart")) {
						if (((longitude > 0.0090000000000000000D)
								|| (longitude < -0.0090000000000000000D))
								&& ((latitude > 0.0090000000000000000D)
								|| (latitude < -0.0090000000000000000D))) {
							Map map = new HashMap();
							map.put("LocateCount", String.valueOf(locateCount)); // 定位次数
							map.put("longitude", String.valueOf(longitude)); // 经度
							map.put("latitude", String.valueOf(latitude)); // 纬度
							map.put("altitude", String.valueOf(altitude)); // 高度
							map.put("bearing",
									String.valueOf(lastLocation.getBearing())); // 方向
							map.put("speed", String.valueOf(speed)); // 速度
							map.put("time", locateTime); // 时间
							map.put("accuracy", String.valueOf(accuracy)); // 精度
							map.put("count", String.valueOf(satelliteCount)); // 定位
																				// 卫星
																				// 颗数
							map.put("pause", String.valueOf("S"));
							// Points are stored marked "S", so CacheWriteThread writes them
							// without the P prefix.
							app.addTrackPoint(map);
							cacheSize = app.getRecordedPoints().size();
							// Once the application holds more than 60 points (61 or more), the
							// list returned by getRecordedPoints becomes cachedRecords and is
							// written to file on a new thread.
							if (cacheSize > 60) {
								cachedRecords = app.getRecordedPoints(); // 写入本地临时
                                                                        // 文件。
								new CacheWriteThread(this).start();
							}
						}
					} else if (locateMode.equals("pause")) {
					}
				}
			} else if (locateType == 1) {
				locationClient.c();
				locationClient.c(dataStore);
			}
			// gpsPayload is cleared after each broadcast, so each point is sent once, and a fix
			// rejected by the zero check sends nothing.
			if (null != gpsPayload) {
				if (gpsPayload.size() > 0) {
					app.setTileList(gpsPayload);
					bundle.putStringArrayList("gps", gpsPayload);
					intent.putExtras(bundle);
					intent.setAction("com.kh.headgps.android.service.gps");
					context.sendBroadcast(intent);
					gpsPayload = null;
				}
			}
		}
	}

	/**
     * 停止GPS获取坐标
	 */
	final void stopLocationUpdates() {
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Removes both listeners that startLocationUpdates registers.
		locManager.removeUpdates(locationListener);
		locManager.removeGpsStatusListener(statusListener);
	}

	/**
     * 采用百度GPS坐标获取接口
	 */
	final void startBaiduLocation() {
		com.baidu.location.k baiduOption = new com.baidu.location.k();
		baiduOption.a();
		baiduOption.a("gcj02");
		baiduOption.b("com.baidu.location.service_v2.9");
		baiduOption.e();
		baiduOption.b();
		baiduOption.c();
		baiduOption.d();
		baiduOption.f();
		locationClient.a(baiduOption);
	}

	/**
	 * 停止GPS获取坐标，并启动暂停检测线程。
	 */
	static void pauseLocating(GpsTracker tracker) {
		// PauseCheckThread keeps counting only while pauseWatch stays true; resumeLocating clears
		// it, which ends the wait.
		tracker.stopLocationUpdates();
		tracker.pauseWatch = true;
		new PauseCheckThread(tracker).start();
	}

	/**
	 * 重置计数并重新开启GPS坐标获取。
	 */
	static void resumeLocating(GpsTracker tracker) {
		// Resets the idle counters so the next pause starts counting from zero minutes.
		tracker.idleCount = 0;
		tracker.idleMinutes = 0;
		tracker.pauseWatch = false;
		tracker.idleMinutes = 0;
		tracker.initLocationManager();
		tracker.startLocationUpdates();
	}

	public final void stop() {
		// Setting stopped first makes sendLocation skip its work and makes a running TimeoutTask
		// return.
		stopped = true;
		stopLocationUpdates();
		positionServiceActive = false;
		locationClient.c();
		locationClient.c(dataStore);
		if (connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
		}
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		if (mockEnabled) {
			if (mockTimer != null) {
				mockTimer.cancel();
				mockTimer = null;
				Log.v("GpsServiceUser", "mockTimer关闭了");
			}
		}
	}

	/**
	 * Null locations are ignored. GpsLocationListener, updateLocation and MockLocationTask each
	 * increment locateCount before calling, so their fixes pass the non-zero check.
	 */
	protected final void handleLocation(Location location) {
		if (null != location) {
			locateType = 0;
			if (locateCount != 0) {
				sendLocation();
			}
		}
	}

	/**
     * 处理发送过来的GPS开启或关闭请求。
     * 
     * @param request 需要处理的Intent
     * @return true:开启 false:关闭
     */
	public final boolean handleRequest(Intent request) {

		// Expects a "Request" string list holding the provider name and then "true" or "false".
		// The optional GpsTime and Distance strings and the optional Accuracy int override the
		// stored values.
		Bundle requestData = request.getExtras();
		this.stopped = false;
		this.matchedRequest = false;
		locateMode = app.getDeviceOs();
		String requestProvider = "";
		Long backupGpsTime = Long.valueOf(0L);
		Long backupDistance = Long.valueOf(0L);

		ArrayList requestOptList = new ArrayList();

		requestOptList = requestData.getStringArrayList("Request");

		requestProvider = (String) requestOptList.get(0);

		String requestedStatus = (String) requestOptList.get(1);

		// When enabling, an existing entry for the same provider supplies values the Intent leaves
		// out, and that entry is removed so the new entry replaces it.
		if (requestedStatus.equals("true")) {
			int backupAccuracy = 0;
			for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
				String requestStr = iterator.next().toString().trim();
				if (requestProvider.equals(requestStr.split("_")[0])) {
					matchedRequest = true;

					currentRequest = requestStr;
					String[] qParts = currentRequest.split("_");
					backupGpsTime = Long.valueOf(qParts[1]);
					backupDistance = Long.valueOf(qParts[2]);
					backupAccuracy = Integer.valueOf(qParts[3]).intValue();
					iterator.remove();
				}
			}

			// For a new provider, a missing GpsTime or Distance becomes 0, and a missing Accuracy
			// becomes 0.
			if (!matchedRequest) {
				if (!TextUtils.isEmpty(requestData.getString("GpsTime")))
					minTime = Long
							.valueOf(requestData.getString("GpsTime"))
							.longValue();
				else {
					minTime = 0;
				}
				if (!TextUtils.isEmpty(requestData.getString("Distance")))
					minDistance = Long.valueOf(
							requestData.getString("Distance")).longValue();
				else {
					minDistance = 0;
				}
				requiredAccuracy = requestData.getInt("Accuracy", 0);
			} else {
				if (!TextUtils.isEmpty(requestData.getString("GpsTime")))
					minTime = Long
							.valueOf(requestData.getString("GpsTime"))
							.longValue();
				else {
					minTime = backupGpsTime.longValue();
				}
				if (!TextUtils.isEmpty(requestData.getString("Distance")))
					minDistance = Long.valueOf(
							requestData.getString("Distance")).longValue();
				else {
					minDistance = backupDistance.longValue();
				}
				// An Accuracy that is absent or equal to -1 keeps the stored value.
				requiredAccuracy = requestData.getInt("Accuracy", -1);
				if (requiredAccuracy == -1) {
					requiredAccuracy = backupAccuracy;
				}
			}

			// For example, provider "camera" with GpsTime "2000", no Distance and Accuracy 3 gives
			// "camera_2000_0_3".
			String newRequest = requestProvider + "_" + minTime + "_"
					+ minDistance + "_" + requiredAccuracy;
			requests.add(newRequest);
			// These are starting values for the minimum search. Each field is reduced
			// independently, so requests 5000_10_3 and 1000_50_5 give minTime 1000, minDistance 10
			// and accuracy 3.
			minDistance = 100000L;
			minTime = 999999999L;
			requiredAccuracy = 10;
			for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
				String requestStr = iterator.next().toString().trim();
				String[] qParts = requestStr.split("_");
				if (minDistance > Long.valueOf(qParts[2]).longValue())
					minDistance = Long.valueOf(qParts[2]).longValue();
				if (minTime > Long.valueOf(qParts[1]).longValue())
					minTime = Long.valueOf(qParts[1]).longValue();
				if (requiredAccuracy > Integer.valueOf(qParts[3]).intValue())
					requiredAccuracy = Integer.valueOf(qParts[3]).intValue();
			}
		} else {
			// Disabling removes the entry for this provider and recomputes the minimums from the
			// entries left; if none are left, the starting values remain.
			for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
				String requestStr = ((String) iterator.next()).toString()
						.trim();
				String[] qParts = requestStr.split("_");
				if (requestProvider.equals(qParts[0])) {
					iterator.remove();
				}
			}

			minDistance = 100000L;
			minTime = 999999999L;
			requiredAccuracy = 10;
			for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
				String requestStr = iterator.next().toString().trim();
				String[] qParts = requestStr.split("_");

				if (minDistance > Long.valueOf(qParts[2]).longValue())
					minDistance = Long.valueOf(qParts[2]).longValue();
				if (minTime > Long.valueOf(qParts[1]).longValue())
					minTime = Long.valueOf(qParts[1]).longValue();
				if (requiredAccuracy > Integer.valueOf(qParts[3]).intValue())
					requiredAccuracy = Integer.valueOf(qParts[3]).intValue();
			}

		}

		accuracyCriteria = 1;

		// The result is true only when requests remain and their smallest interval is below
		// 999999999.
		boolean startStatus = false;
		if (requests.size() > 0) {
			requestList.clear();
			requestList.addAll(requests);
			// GPS counts as started only when some request asked for an interval below that value;
			// the state broadcast goes out either way.
			if (minTime != 999999999L) {
				app.setLocationEnabled(true);
				gpsEnabled = true;
				startStatus = true;
			}

			broadcastGpsState();
		} else {
			requestList.clear();
			app.setLocationEnabled(false);
			gpsEnabled = false;
			broadcastGpsState();
		}

		if ((requests != null) && (requests.size() > 0)) {
			// positionServiceActive is true only when the single remaining request belongs to
			// PositionService; in that case idle tracking restarts and the application is marked
			// running.
			if (requests.size() == 1) {
				if (hasRequestFor("PositionService")) {
					idleCount = 0;
					idleMinutes = 0;
					pauseWatch = false;
					positionServiceActive = true;
					app.setRunning(true);
				} else {
					positionServiceActive = false;
				}
			} else {
				positionServiceActive = false;
			}
		}
		pauseWatch = false;

		// Receivers are registered on the first request and kept across later requests; stop
		// unregisters them.
		if (null == connectivityReceiver) {
			connectivityReceiver = new ConnectivityReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(connectivityReceiver, intentFilter);
		}

		if (null == networkReceiver) {
			networkReceiver = new NetworkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			context.registerReceiver(networkReceiver, intentFilter);
		}

		requestIndex = -1;

		// Network availability is checked once per request, and it decides whether the
		// locationClient start is attempted.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			networkAvailable = false;
		} else {
			networkAvailable = true;
		}
		// Requests from "camera" change the request set but do not start location updates.
		if (!requestProvider.equals("camera")) {
			initLocationManager();
			startLocationUpdates();

			if (requestedStatus.equals("true")) {
				if (baiduEnabled) {
					// For PositionService, message 0 is sent to handler instead of starting the
					// locationClient.
					if (!requestProvider.equals("PositionService")) {
						if (networkAvailable) {
							try {
								startBaiduLocation();
								locationClient.b(dataStore);
								locationClient.b();
							} catch (Exception ex) {
								// If starting throws, the same c calls that stop uses are made,
								// and platform GPS updates stay active.
								locationClient.c();
								locationClient.c(dataStore);
								ex.printStackTrace();
							}
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
		// While mockEnabled is true, a single timer is created that runs MockLocationTask every 3
		// seconds after a 3-second delay.
		if ((mockEnabled) && (mockTimer == null)) {
			mockTimer = new Timer();
			MockLocationTask mockTask = new MockLocationTask(this);
			mockTimer.schedule(mockTask, 3000L, 3000L);
		}
		return startStatus;
	}
}
