/*
 * Displays a saved track on the Google map and takes one location fix. onCreate reads fileName and
 * whetherList, shows a non-cancelable loading dialog, starts TrackDataLoader with this activity,
 * and prepares the gps broadcast filter and the HeadGpsService intent. emptyHookL registers
 * TrackResultMyMapGpsReceiver and starts the service; showCurrentPosition marks the fix and stops
 * it, and onStop stops it while serviceRunning is still set. emptyHookX and toggleNoShow post
 * message 0 to TrackResultMyMapHandler for redraws. emptyHookY and emptyHookZ open the AMap or
 * OpenStreetMap screen with fileName.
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
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.map.GoogleMarkerOverlay;
import com.kh.headgps.android.map.GooglePathOverlay;
import com.kh.headgps.android.map.LocationMarkerOverlay;
import com.kh.headgps.android.map.MyMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Track result screen on the Google map. It mirrors TrackResultMapAbc: it loads the track trackFile,
 * draws the path and markers, and takes one current-position fix through HeadGpsService.
 */
public class TrackResultMyMap extends MyMap {
	
	/**
	 * Activity
	 */
	Activity context = null;
	
	/**
	 * 保存真个轨迹点的列表
	 */
	List pointList;
	
	/**
	 * 保存标注点的列表
	 */
	List markerList;
	
	File trackFile;
	
	/**
	 * 轨迹主控
	 */
	com.kh.headgps.android.data.Document document;
	
	/**
	 * 轨迹的名字 
	 */
	String fileName; 
	
	/**
	 * 轨迹对应的上层标题
	 */
	String title = "";
	
	/**
	 * Needed by emptyHookL to register the receiver; assigned in onCreate.
	 */
	private IntentFilter receiverFilter;
	
	/**
	 * 服务
	 */
	private Intent serviceIntent;
	
	/**
	 * 轨迹距离
	 */
	private String distance = "0";
	
	/**
	 * 轨迹精度
	 */
	private int accuracy = 0;
	
	/**
	 * 是否从轨迹列表而来 
	 */
	boolean fromList = false;
	
	/**
	 * 轨迹缩放级别
	 */
	int scale = 1;
	
	/**
	 * 原点显示 
	 */
	private boolean overlaysShown = true;
	
	/** 服务启动  */
	boolean serviceRunning = false;
	
	/**记录者 */
	private TrackResultMyMapGpsReceiver gpsReceiver = null;
	
	Double startLat = 0.0;
	
	Double startLng = 0.0;
	
	Double endLat = 0.0;
	
	Double endLng = 0.0;
	
	/**
	 * 当前位置地图标记
	 */
	LocationMarkerOverlay locationMarker = null;
	
	/**
	 * 路径的一些设置及信息
	 */
	GooglePathOverlay pathOverlay = null;
	
	/**
	 * 点的覆盖物Item
	 */
	OverlayItem overlayItem = null;
	
	/**
	 * 加上标注
	 */
	GoogleMarkerOverlay markerOverlay = null;
	
	/**
	 * 坐标点
	 */
	GeoPoint currentPoint;
	
	/**
	 * 弹出的提醒菜单
	 */
	View popupView = null;
	
	List pathPoints = new ArrayList();
	
	List markerItems = null;
	
	List routeList = null;
	
	List segmentList = null;
	
	List wayPointList = null;
	
	String recordName = null; // 记录名称
	
	List itemList;
	
	int pointCount;
	
	int lineCount;
	
	int segmentCount;
	
	int itemCount;
	
	HeadGpsApplication trackStore;
	
	ProgressDialog loadingDialog; // 加载中对话框
	
	/**
	 * Message 0 is the redraw request posted by emptyHookX and toggleNoShow.
	 */
	TrackResultMyMapHandler handler = new TrackResultMyMapHandler(this);
	
	/**
	 * Built with this activity during field initialization, so it exists before any overlay is
	 * created in onCreate or later.
	 */
	final ItemizedOverlay.OnFocusChangeListener focusListener = new TrackResultMyMapFocusListener(this);
	
	//初始点
	GeoPoint centerPoint;
	
	// Filled by TrackDataLoader: the track's points, their zoom tags, the path colour and the
	// waypoints' parallel lists.
	List trackPoints;
	
	List zoomLevels = new ArrayList();
	
	int alpha;
	
	int red;
	
	int green;
	
	int blue;
	
	com.kh.headgps.android.data.Document folder;
	
	List titles;
	
	List descriptions;
	
	List latitudes;
	
	List longitudes;
	
	List photoNames;
	
	String photoPath = "";
	
	// Filled by TrackResultMyMapGpsReceiver from each "gps" broadcast.
	List gpsValues;
	
	Double longitude = 0.0;
	
	Double latitude = 0.0;
	
	Double lngOffset = 0.0;
	
	Double latOffset = 0.0;
	
	List stopList;
	
	/**
	 * 隐藏全部 
	 */
	@Override
	protected final void toggleNoShow() {
		// Each call flips overlaysShown. Hiding clears every overlay in mapView.getOverlays(),
		// including the location marker that showCurrentPosition adds there. Showing posts message
		// 0 rather than re-adding the cleared objects.
		super.toggleNoShow();
		if (overlaysShown) {
			mapView.getOverlays().clear();
			mapView.invalidate();
			overlaysShown = false;
		} else {
			overlaysShown = true;
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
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
	public final void initMap() {
		super.initMap();
		//创建全局中转浮层
		popupView = View.inflate(this, R.layout.wp_position_pop_layout, null);
		// Each initMap call inflates and adds another bubble view with wrap-content size and a -50
		// y offset, and the new bubble starts hidden.
		mapView.addView(popupView, 
				new MapView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						null, 
						0, 
						-50, 
						81));
		// 初始化popupView
		popupView.setVisibility(View.GONE);
	}
	
	/**
	 * 启动行进服务
	 */
	@Override
	protected final void emptyHookL() {
		// Registers the receiver before starting the service so early broadcasts are caught. The
		// Request list is ["MapAbc", "true"], and stopTrackService sends ["MapAbc", "false"].
		// distance and accuracy are private and unassigned here, so they go out as "0" and 0.
		super.emptyHookL();
		//启动轨迹服务
		gpsReceiver = new TrackResultMyMapGpsReceiver(this, (byte) 0);
		registerReceiver(gpsReceiver, receiverFilter);
		Bundle bundle = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add("MapAbc");
		list.add("true");
		bundle.putStringArrayList("Request", list); // 请求对象
		bundle.putString("Distance", distance); // 轨迹距离
		bundle.putInt("Accuracy", accuracy); // 轨迹精度
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
		// Lets onStop know that the service still needs a stop request.
		serviceRunning = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		//解析文件名
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle or fileName throws NullPointerException here or when the File is
		// built. The file name also needs a dot, since lastIndexOf returns -1 without one and
		// substring then throws.
		fileName = bundle.getString("fileName");
		fromList = bundle.getBoolean("whetherList",false);
		trackFile = new File(fileName);
		if(trackFile.getName().substring(0,trackFile.getName().lastIndexOf("."))
			.equals("doc")){
			trackFile.getParent().substring(trackFile.getParent().lastIndexOf("/")+1);
		}
		pointList = new ArrayList();
		trackStore = (HeadGpsApplication) getApplication();
		// This ProgressDialog.show overload creates a non-cancelable dialog, unlike the cancelable
		// one on the AMap screen.
		loadingDialog =ProgressDialog.show(context, 
				getResources().getString(R.string.LoadTracking),
				getResources().getString(R.string.HeadGpsLoading));
		new TrackDataLoader(this).start();
		stopList = new ArrayList();
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.kh.headgps.android.service.gps");
		// The filter and intent must be set before emptyHookL or stopTrackService runs, since both
		// use them without null checks.
		serviceIntent = new Intent(context, HeadGpsService.class);
	}
	
	@Override
	protected final void emptyHookX() {
		super.emptyHookX();
		// initMap finishes adding its bubble before message 0 is even queued.
		initMap();
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 切换到MapAbc地图
	 */
	@Override
	protected final void emptyHookY() {
		super.emptyHookY();
		// Opens the AMap screen with only fileName. Unlike the AMap screen's hooks, this one does
		// not finish, so this activity stays on the back stack and its onStop still sends the stop
		// request if needed.
		Intent intent = new Intent(context, TrackResultMapAbc.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 按键侦听器
	 */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 return super.onKeyDown(keyCode, event); 
	 }

	/**
	 * 切换到OpenStreetMap地图
	 */
	@Override
	protected final void emptyHookZ() {
		super.emptyHookZ();
		// Same hand-off as emptyHookY, to TrackResultOpenStreetMap, again without finishing this
		// activity.
		Intent intent = new Intent(context, TrackResultOpenStreetMap.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", fileName);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 停止行进服务
	 */
	final void stopTrackService () {
		// The stop request reuses serviceIntent with a "false" Request. The receiver is
		// unregistered at most once and the field is nulled, because a second unregisterReceiver
		// call throws IllegalArgumentException.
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
	
	@Override
	protected final void initUserPanel() {
		// The right Detail button goes to WayPointResultClickListener and the left Return button
		// to TrackResultMyMapClickListener; title is "" unless it is set before this runs.
		userPanel.setShowRight(true);
		userPanel.setTitle(title);
		userPanel.setLeftText(getString(R.string.Return));
		userPanel.setRightText(getString(R.string.Detail));
		userPanel.buildLayout();
		userPanel.getLeftButton().setOnClickListener(new TrackResultMyMapClickListener(this));
		userPanel.getRightButton().setOnClickListener(new WayPointResultClickListener(this));
	}

	/**
	 * 在地图上标出当前位置并停止行进服务
	 */
	static void showCurrentPosition(TrackResultMyMap map) {
		// Skips all work while the activity is finishing or before currentPoint holds a fix. It
		// pans with animateTo, swaps in a single LocationMarkerOverlay, then stops the service and
		// clears currentPoint and serviceRunning. Each service start therefore yields one marker,
		// and onStop sends no second stop.
		if (!map.context.isFinishing() && map.currentPoint != null) {
			map.mapController.animateTo(map.currentPoint);
			if (map.locationMarker != null) {
				map.mapView.getOverlays().remove(map.locationMarker);
			}
			Drawable drawable = map.getResources()
					.getDrawable(R.drawable.way_point_myposition_ss);
			GeoPoint point = map.currentPoint;
			Activity activity = map.context;
			map.locationMarker = new LocationMarkerOverlay(map, drawable, point);
			map.mapView.getOverlays().add(map.locationMarker);
			map.mapView.invalidate();
			map.stopTrackService();
			map.currentPoint = null;
			map.serviceRunning = false;
		}
	}

	/**
	 * 返回主界面
	 */
	static void returnToMain(TrackResultMyMap map) {
		// Same return path as the AMap screen: index is "TrackResultMyMapList" if opened from the
		// list and "TrackResultMyMap" otherwise, sent with fileName and FLAG_ACTIVITY_CLEAR_TOP.
		// finish is called before startActivity.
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
