/*
 * Shows a saved track on the AMap map and fetches one current-position fix. onCreate reads the
 * fileName and whetherList extras, shows a cancelable loading dialog and starts
 * TrackPointLoaderThread with this activity. It also prepares a filter for the
 * com.kh.headgps.android.service.gps broadcast and an intent for HeadGpsService. onMapReadyHook
 * registers TrackResultMapGpsReceiver and starts the service; showCurrentPosition marks the fix
 * and stops it, and onStop stops it while serviceRunning is still true. Redraws come from message
 * 0 posted to TrackResultMapHandler, and the stop and destroy hooks hand fileName to the
 * OpenStreetMap or Google map screen and finish this one.
 */
package com.kh.headgps.android.track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.AmapPathOverlay;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MarkerOverlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends MapAbc and overrides its hooks as final. The fields are package-visible, so the loader
 * thread, receiver, handler and listeners built with this instance can reach them.
 */
public class TrackResultMapAbc extends MapAbc {
	
	/**
	 * Activity 
	 */
	Activity context = null;
	
	/**
	 * 轨迹主控
	 */
	com.kh.headgps.android.data.Document document;
	
	/**
	 * 对应的上层标题
	 */
	String title = "";
	
	/**
	 * 轨迹距离
	 */
	private String distance = "0";
	
	/**
	 * 轨迹精度
	 */
	private int accuracy = 0;
	
	/**
	 * 是否来自轨迹列表
	 */
	boolean fromList = false;
	
	/**
	 * 轨迹缩放级别 
	 */
	int scale = 1;
	
	/**
	 * 覆盖物(点和轨迹)显示
	 */
	private boolean overlaysShown = true;
	
	/**
	 * 服务启动
	 */
	boolean serviceRunning = false;
	
	/**
	 * 记录接收者
	 */
	private TrackResultMapGpsReceiver gpsReceiver = null;
	
	/**
	 * Assigned in onCreate and used by onMapReadyHook to register the receiver, so it must exist
	 * before that hook runs.
	 */
	private IntentFilter receiverFilter;
	
	/**
	 * 服务
	 */
	private Intent serviceIntent;
	
	Double startLat = 0.0;
	
	Double startLng = 0.0;
	
	Double endLat = 0.0;
	
	Double endLng = 0.0;
	
	/**
	 * 当前位置地图标记
	 */
	MarkerOverlay locationMarker = null;
	
	/**
	 * 轨迹地图标记
	 */
	AmapPathOverlay pathOverlay = null;
	
	/**
	 * 点的覆盖物Item
	 */
	OverlayItem overlayItem = null;
	
	/**
	 * 点的覆盖物图层
	 */
	AmapMarkerOverlay markerOverlay = null;
	
	/**
	 * 坐标点
	 */
	GeoPoint currentPoint;
	
	GeoPoint centerPoint;
	
	/**
	 * 弹出的提醒菜单
	 */
	View bubbleView = null;
	
	/**
	 * 存放坐标点
	 */
	List pointList;
	
	List markerList;
	
	// Filled by TrackPointLoaderThread: the track's points, the map points drawn as its path and
	// their zoom tags, the path colour, and the waypoints' parallel lists.
	List points;
	
	List geoPoints = new ArrayList();
	
	List zooms = new ArrayList();
	
	int alpha;
	
	int red;
	
	int green;
	
	int blue;
	
	com.kh.headgps.android.data.Document wayPointFolder;
	
	List names;
	
	List descriptions;
	
	List longitudes;
	
	List latitudes;
	
	List photos;
	
	String photoPath = "";
	
	// Filled by TrackResultMapGpsReceiver from each "gps" broadcast.
	List gpsValues;
	
	Double longitude = 0.0;
	
	Double latitude = 0.0;
	
	Double lngOffset = 0.0;
	
	Double latOffset = 0.0;
	
	List pathPoints = null;
	
	List markerItems = null;
	
	List routeList = null;
	
	List stopList = null;
	
	List segmentList = null;
	
	List itemList;
	
	String fileName;
	
	String recordName = null; // 记录名称
	
	File trackFile;
	
	int pointCount;
	
	int lineCount;
	
	int segmentCount;
	
	int itemCount;
	
	HeadGpsApplication trackInfo;
	
	/**
	 * Cancelable, unlike the statistics screen's dialog, so Back can dismiss it; nothing here
	 * stops the loader thread when that happens.
	 */
	ProgressDialog loadingDialog; // 加载中对话框
	
	List dataList; // 数据列表
	
	/**
	 * Message 0 sent to this handler is the redraw request used by onShowHook and toggleNoShow.
	 */
	TrackResultMapHandler handler = new TrackResultMapHandler(this);
	
	final com.amap.mapapi.map.b_2 markerClickListener = new MapItemOverlayListener(this);
	
	/**
	 * 隐藏全部 
	 */
	@Override
	protected final void toggleNoShow() {
		// Each call flips overlaysShown. Hiding empties the collection from mapView.h(), the same
		// one showCurrentPosition adds the location marker to. Showing posts message 0 rather than
		// re-adding the removed objects.
		super.toggleNoShow();
		if (overlaysShown) {
			mapView.h().clear();
			mapView.invalidate();
			overlaysShown = false;
		} else {
			overlaysShown = true;
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected final void onShowHook() {
		super.onShowHook();
		// initMap adds a new hidden bubble view each time this hook runs, before the redraw
		// request is posted.
		initMap();
		handler.sendEmptyMessage(0);
	}
	
	@Override
	protected final void initMap() {
		super.initMap();
		//创建全局中转浮层
		bubbleView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		mapView.addView(bubbleView, new MapView.LayoutParams());
		// 初始化popupView
		bubbleView.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化
	 */
	@Override
	protected final void initLayout() {
		super.initLayout();
	    setBottomLayoutVisible(true);
	    
	    showRightDownButton();
	    //显示定位按钮
	    showLocationLayout();
	    //显示地图类型选择按钮
	    showMapTypeLayout();
	    //显示不显示按钮
	    showNoShowLayout();
	    //显示全屏按钮
	    showFullLayout();
	    //显示升层按钮
	    showUpLayout();
	}
	
	@Override
	protected final void initHeadView() {
		// The right button, labelled Detail, is handled by WayPointMapClickListener and the left
		// Return button by TrackResultBackListener; title is "" unless it is set before this runs.
		headView.setShowRight(true);
		headView.setTitle(title);
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.Detail));
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(new TrackResultBackListener(this));
		headView.getRightButton().setOnClickListener(new WayPointMapClickListener(this));
	}
	
	/**
	 * 启动行进服务
	 */
	@Override
	protected final void onMapReadyHook() {
		super.onMapReadyHook();
		//启动轨迹服务
		gpsReceiver = new TrackResultMapGpsReceiver(this, (byte) 0);
		// The receiver is registered before the service starts, so a broadcast sent right after
		// startup is not lost.
		registerReceiver(gpsReceiver, receiverFilter);
		Bundle bundle = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		// The Request list is ["MapAbc", "true"] to switch the service on, and stopTrackService
		// sends the same list with "false". distance and accuracy are private and never assigned
		// here, so they go out as "0" and 0.
		list.add("MapAbc");
		list.add("true");
		bundle.putStringArrayList("Request", list); // 请求对象
		bundle.putString("Distance", distance); // 轨迹距离
		bundle.putInt("Accuracy", accuracy); // 轨迹精度
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
		// Records that the service was started, so onStop knows to send the stop request.
		serviceRunning = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		//解析文件名
		Bundle bundle = getIntent().getExtras();
		// getExtras must return a bundle holding fileName; a missing bundle or name throws
		// NullPointerException here or when the File is built.
		fileName = bundle.getString("fileName");
		fromList = bundle.getBoolean("whetherList",false);
		trackFile = new File(fileName);
		// The trackFile name must contain a dot. Otherwise lastIndexOf returns -1 and substring throws.
		if(trackFile.getName().substring(0,trackFile.getName().lastIndexOf("."))
			.equals("doc")){
			trackFile.getParent().substring(trackFile.getParent().lastIndexOf("/")+1);
		}
		//点数据列表
		dataList = new ArrayList();
		trackInfo = (HeadGpsApplication) getApplication();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setTitle(getString(R.string.LoadTracking));
		loadingDialog.setMessage(getString(R.string.HeadGpsLoading));
		loadingDialog.show();
		new TrackPointLoaderThread(this).start();
		//点列表，用来装轨迹点
		pointList = new ArrayList();
		// The filter and service intent must be set before onMapReadyHook or stopTrackService
		// runs, since both use them without null checks.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.kh.headgps.android.service.gps");
		serviceIntent = new Intent(context, HeadGpsService.class);
	}

	/**
	 * 切换到OpenStreetMap地图
	 */
	@Override
	protected final void onStopHook() {
		// Passes only fileName, so the OpenStreetMap screen gets no whetherList extra. finish then
		// leads to onStop, which stops the service if it is still running.
		super.onStopHook();
		Intent intent = new Intent(context,
				TrackResultOpenStreetMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		context.finish();
	}

	/**
	 * 按键侦听器
	 */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 return super.onKeyDown(keyCode, event); 
	 }
	
	/**
	 * 切换到MyMap地图
	 */
	@Override
	protected final void onDestroyHook() {
		super.onDestroyHook();
		// Same hand-off as onStopHook, but to TrackResultMyMap, whose onCreate reads fileName the
		// same way.
		Intent intent = new Intent(context, TrackResultMyMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
		context.finish();
	}
	
	/**
	 * 当生命周期进入OnDestroy
	 */
	@Override
	public void onDestroy() {
		// pathOverlay stays null unless something assigns it, in which case removal is skipped.
		// The removal runs before super.onDestroy, while mapView is still in place.
		if (pathOverlay != null) {
			pathOverlay.removeFrom(mapView);
		}
		super.onDestroy();
	}
	
	/**
	 * 停止行进服务
	 */
	final void stopTrackService () {
		// The stop request goes to the service as another startService command carrying the
		// "false" Request. The receiver is unregistered at most once and the field is nulled,
		// because unregistering the same receiver twice throws IllegalArgumentException.
		Bundle bundle2 = new Bundle();
		List<String> list = new ArrayList<String>();
		list.add("MapAbc");
		list.add("false");
		bundle2.putStringArrayList("Request", (ArrayList<String>) list); // 请求对象
		bundle2.putString("Distance", distance); // 轨迹距离
		bundle2.putInt("Accuracy", accuracy); // 轨迹精度
		serviceIntent.putExtras(bundle2);
		startService(serviceIntent);
		//注销记录者
		if(gpsReceiver != null) {
			context.unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	}
	
	/**
	 * 当活动关闭时
	 */
	@Override
	public void onStop() {
		// 如果行进仍然在进行
		if (this.serviceRunning) {
			stopTrackService();
		}
		super.onStop();
	}

	/**
	 * 在地图上标出当前位置并停止行进服务
	 */
	static void showCurrentPosition(TrackResultMapAbc map) {
		// Does nothing while the activity is finishing or before a fix has set currentPoint. After
		// placing the marker it stops the service and clears currentPoint and serviceRunning, so
		// each service start yields one marker and onStop sends no second stop.
		if (!map.context.isFinishing() && map.currentPoint != null) {
			map.mapController.b(map.currentPoint);
			// The previous marker is removed first, so at most one location marker stays in the
			// collection.
			if (map.locationMarker != null) {
				map.mapView.h().remove(map.locationMarker);
			}
			Drawable drawable = map.getResources()
					.getDrawable(R.drawable.way_point_myposition_ss);
			GeoPoint point = map.currentPoint;
			Activity activity = map.context;
			map.locationMarker = new MarkerOverlay(map, drawable, point);
			map.mapView.h().add(map.locationMarker);
			map.mapView.invalidate();
			map.stopTrackService();
			map.currentPoint = null;
			map.serviceRunning = false;
		}
	}

	/**
	 * 返回主界面
	 */
	static void returnToMain(TrackResultMapAbc map) {
		// Both branches build the same FragmentMain intent except for index:
		// "TrackResultMyMapList" when opened from the list and "TrackResultMyMap" otherwise.
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing FragmentMain in the
		// task.
		if (map.fromList) {
			Intent intent = new Intent(map.context, FragmentMain.class);
			Bundle bundle = new Bundle();
			bundle.putString("index", "TrackResultMyMapList");
			bundle.putString("fileName", map.fileName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			map.finish();
			map.startActivity(intent);
		} else {
			Intent intent = new Intent(map.context, FragmentMain.class);
			Bundle bundle = new Bundle();
			bundle.putString("index", "TrackResultMyMap");
			bundle.putString("fileName", map.fileName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			map.finish();
			map.startActivity(intent);
		}
	}

}
