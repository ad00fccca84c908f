/*
 * Base map screen that builds the layout, configures the MapView and lets subclasses and listener
 * objects drive which panels are visible. onCreate reads screen values and the preference store,
 * sets the content view, then runs initViews (find, size and wire views) and initMap (zoom and
 * satellite mode from stored preferences). Broadcast receivers are tied to the lifecycle: onStart
 * registers a finish receiver and the bottom panel's message receiver, onResume registers a GPS
 * on/off receiver that shows or hides the compass row, and onStop/onDestroy unregister them.
 * Shared visibility flags are flipped by toggle methods, and empty protected hooks let subclasses
 * add behaviour.
 */
package com.kh.headgps.android.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.Bottom_LinearLayout_z;
import com.kh.headgps.android.View.Bottom_LinearLayout_z.BottomReceiver;
import com.kh.headgps.android.View.CustomDialogView;
import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.geo.MapCenter;

/**
 * Page that displays a map
 */
public class MyMap extends MapActivity {
	/**
	 * Extras을 얻었을 경우 Receiver
	 *
	 */
	private class ExtrasReceiver extends BroadcastReceiver {
		/**
		 * The "position" extra decides the compass row. Missing, empty or "on" shows it, and any
		 * other value hides it with GONE. For example "off" hides it, while an intent with no
		 * extra shows it.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("position");
			if (TextUtils.isEmpty(result) || result.equals("on")) {
				compassLayout.setVisibility(LinearLayout.VISIBLE);
			} else {
				compassLayout.setVisibility(LinearLayout.GONE);
			}
		}
	}
	/**
	 * Registered in onStart for the FINISH action, so any broadcast of that action closes this
	 * screen.
	 */
	private class FinishReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
	/**
	 * Pixel width from the application object; initViews subtracts the dialog width from it to
	 * right-align the dialog layout.
	 */
	protected int screenWidth;
	/**
	 * Density in dpi. Values below 320 select the 66-pixel bar size and dialog offset; 320 and
	 * above select 99.
	 */
	protected int screenDensity;
	protected DisplayMetrics displayMetrics;
	protected RelativeLayout mapRelativeLayout; // map Relative
	protected RelativeLayout mapHeadLayout; // map head
	protected ImageButton trackRecordingButton; //轨迹记录
	protected ImageButton trackTakePhotoButton; //轨迹照相
	public TextView outputTextView;//文本显示框
	public Button resetButton;//重置
	public Button startButton;//开始
	public Button saveButton;//保存
	public MapView mapView;//地图
	public MapController mapController;
	public GeoPoint centerGeoPoint;
	protected PopupWindow popupWindow; // 悬浮窗口
	protected View popupView; // 悬浮窗口
	public LinearLayout headLayout = null; //顶部导航层
	protected LinearLayout bottomLayout = null; //底部导航层
	protected LinearLayout zongLayout = null; //聊天下载层
	private LinearLayout dialogLayout = null; // 聊天下载layout
	protected CustomDialogView channelMsgDialog = null; // 消息中心
	protected CustomDialogView channelUsersDialog = null; // 好友中心
	public TopBar userPanel = null;
	protected Bottom_LinearLayout_z bottomPanel = null;
	protected ImageButton rightDownButton = null; // 右下方按钮
	protected LinearLayout rightLayout = null; // 右侧布局
	protected LinearLayout mapTopImgLayout = null;

	// 定位
	protected LinearLayout locationLayout = null;
	protected ImageButton locationButton = null;

	// 地图模式
	protected LinearLayout mapTypeLayout = null;
	protected ImageButton mapTypeButton = null;

	protected LinearLayout noShowLayout = null;
	protected ImageButton noShowButton = null;

	protected LinearLayout noShowUserLayout = null;
	protected ImageButton noShowUserButton = null;

	// 指南针
	protected LinearLayout compassLayout = null;
	protected ImageButton compassButton = null;

	// 显示颜色
	protected LinearLayout showColorLayout = null;
	protected ImageButton showColorButton = null;

	// 地图下载
	protected LinearLayout downloadLayout = null;
	protected ImageButton downloadButton = null;

	// 铺满屏幕
	protected LinearLayout fullLayout = null;
	protected ImageButton fullButton = null;

	// 加载成员
	protected LinearLayout loadUserLayout = null;
	protected ImageButton loadUserButton = null;

	// 显示列表
	protected LinearLayout upLayout = null;
	protected ImageButton upButton = null;
	/**
	 * Read by updateRightLayout, which shows either the right layout or the bottom-right button,
	 * never both.
	 */
	protected boolean rightLayoutVisible = false;
	/**
	 * Changed only together with bottomLayoutVisible in toggleHeadAndBottom, so both bars are
	 * shown or hidden as a pair.
	 */
	protected boolean headLayoutVisible = true;
	protected boolean bottomLayoutVisible = true;
	/**
	 * Set only when setLoadingUser(true) runs; setLoadingUser(false) calls stop on it, so a false
	 * call must follow a true call.
	 */
	protected AnimationDrawable loadingAnimation = null; // 加载动画
	protected boolean noShowSelected = false;
	protected boolean noShowUserSelected = false;
	// 全局对象
	public HeadGpsApplication app = null; // 全局对象
	/**
	 * Created lazily in onResume, so it is registered only once, and unregistered in onDestroy
	 * when it is non-null.
	 */
	private ExtrasReceiver gpsOnOffReceiver = null; // GPS 状态发生变化的时候收听
	protected TableRow tableRow1 = null;
	protected TableRow tableRow2 = null;
	protected TableRow tableRow3 = null;
	protected TableRow tableRow4 = null;
	protected LinearLayout mapToNavigationLayout = null; //地图转导航
	/**
	 * Built when the object is created, so it is never null; registered in onStart and
	 * unregistered in onDestroy.
	 */
	private FinishReceiver2 finishReceiver = new FinishReceiver2();
	protected MapStore prefs = null;
	/**
	 * Taken from bottomPanel in onStart and set back to null in onStop, so each start registers it
	 * again after a stop.
	 */
	private BottomReceiver messageReceiver = null;

	// 根据右侧布局状态切换右侧布局与右下方按钮
	static void updateRightLayout(MyMap map) {
		if (map.rightLayoutVisible) {
			map.rightLayout.setVisibility(LinearLayout.VISIBLE);
			map.rightDownButton.setVisibility(ImageButton.GONE);
		} else {
			map.rightLayout.setVisibility(LinearLayout.GONE);
			map.rightDownButton.setVisibility(ImageButton.VISIBLE);
		}
	}

	/**
	 * 初始化布局
	 */
	protected void initViews() {
		// This needs setContentView done and screenWidth/screenDensity set first, as onCreate does.
		// Otherwise the findViewById calls below have no layout to search.
		zongLayout = (LinearLayout) findViewById(R.id.zongLayout02);
		dialogLayout = (LinearLayout) findViewById(R.id.dialogLayout);
		RelativeLayout.LayoutParams params;
		dialogLayout.getLayoutParams();
		// The dialog column is 330 dp wide. Its top margin is the bar height (66 or 99 px) minus
		// 18 dp, and its left margin is screenWidth minus 330 dp, which puts its right edge at the
		// screen edge. For example, if dipToPx(330) gave 495 on a 720-pixel screen, leftMargin
		// would be 225.
		LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) dialogLayout
				.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 330);
		if (screenDensity < 320) {
			llParams.topMargin = 66;
			llParams.topMargin -= DensityUtil.dipToPx(MyMap.this, 18);
		} else {
			llParams.topMargin = 99;
			llParams.topMargin -= DensityUtil.dipToPx(MyMap.this, 18);
		}
		llParams.leftMargin = screenWidth;
		llParams.leftMargin -= DensityUtil.dipToPx(MyMap.this, 330);
		dialogLayout.setLayoutParams(llParams);
		zongLayout.setOnClickListener(new MyMapTapListener(this)); // 点击响应事件
		// 消息中心对话框
		channelMsgDialog = new CustomDialogView(this,
				R.drawable.custom_dialog_message_normal_z,
				getString(R.string.info_channel_msg));
		channelMsgDialog
				.setNormalBackground(R.drawable.custom_dialog_message_normal_z);
		channelMsgDialog
				.setPressedBackground(R.drawable.custom_dialog_message_highlight_z);
		channelMsgDialog.setBackgroundResource(R.drawable.custom_dialog_bg_head_z);
		// Adding the view first makes LinearLayout assign it default LinearLayout.LayoutParams;
		// before addView, getLayoutParams has nothing to cast and edit.
		dialogLayout.addView(channelMsgDialog);
		LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) channelMsgDialog
				.getLayoutParams();
		param2.width = LinearLayout.LayoutParams.FILL_PARENT;
		param2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		channelMsgDialog.setLayoutParams(param2);
		channelMsgDialog.setOnClickListener(new MyMapUListener(this));
		// 好友中心对话框
		channelUsersDialog = new CustomDialogView(this,
				R.drawable.custom_dialog_upload_normal_z,
				getString(R.string.info_channel_users));
		channelUsersDialog
				.setNormalBackground(R.drawable.custom_dialog_upload_normal_z);
		channelUsersDialog
				.setPressedBackground(R.drawable.custom_dialog_upload_highlight_z);
		channelUsersDialog.setBackgroundResource(R.drawable.custom_dialog_bg_bottom_z);
		dialogLayout.addView(channelUsersDialog);
		LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) channelUsersDialog
				.getLayoutParams();
		param3.width = LinearLayout.LayoutParams.FILL_PARENT;
		param3.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		channelUsersDialog.setLayoutParams(param3);
		channelUsersDialog.setOnClickListener(new MyMapVListener(this));
		// initUserPanel builds the top bar before it is added to the head layout.
		userPanel = new TopBar(this);
		initUserPanel();
		headLayout = (LinearLayout) this.findViewById(R.id.LayoutHead);
		headLayout.addView(userPanel);
		bottomLayout = (LinearLayout) this.findViewById(R.id.LayoutBottom);
		// The bottom bar height uses the same 66/99 pixel choice as the dialog's top margin.
		// alignWithParent lets the bar align to the parent when an anchor view is gone.
		params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		params.alignWithParent = true;
		if (screenDensity < 320) {
			params.height = 66;
		} else {
			params.height = 99;
		}
		bottomLayout.setLayoutParams(params);
		// bottomPanel must exist before onStart, which asks it for its broadcast receiver;
		// onResume refreshes it again on every resume.
		bottomPanel = new Bottom_LinearLayout_z(this);
		bottomPanel.refresh();
		bottomLayout.addView(bottomPanel);
		rightDownButton = (ImageButton) findViewById(R.id.rightDownBtn); // 获取右下方按钮
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout); // 获取右方布局
		locationLayout = (LinearLayout) findViewById(R.id.locationLayout); // 定位布局
		locationButton = (ImageButton) findViewById(R.id.locationBtn);
		mapTypeLayout = (LinearLayout) findViewById(R.id.maptypeLayout); // 地图模式布局
		mapTypeButton = (ImageButton) findViewById(R.id.maptypeBtn);
		noShowLayout = (LinearLayout) findViewById(R.id.noshowLayout);
		noShowButton = (ImageButton) findViewById(R.id.noshowBtn);
		noShowUserLayout = (LinearLayout) findViewById(R.id.noshowuserLayout);
		noShowUserButton = (ImageButton) findViewById(R.id.noshowuserBtn);
		compassLayout = (LinearLayout) findViewById(R.id.compassLayout); // 指南针
		compassButton = (ImageButton) findViewById(R.id.compassBtn);
		showColorLayout = (LinearLayout) findViewById(R.id.showcolorLayout); // 显示颜色
		showColorButton = (ImageButton) findViewById(R.id.showcolorBtn);
		downloadLayout = (LinearLayout) findViewById(R.id.downloadLayout); // 地图下载
		downloadButton = (ImageButton) findViewById(R.id.downloadBtn);
		fullLayout = (LinearLayout) findViewById(R.id.fullLayout); // 最大化
		fullButton = (ImageButton) findViewById(R.id.fullBtn);
		loadUserLayout = (LinearLayout) findViewById(R.id.loaduserLayout); // 加载成员
		loadUserButton = (ImageButton) findViewById(R.id.loaduserBtn);
		upLayout = (LinearLayout) findViewById(R.id.upLayout); // 展示列表
		upButton = (ImageButton) findViewById(R.id.upBtn);
		mapHeadLayout = (RelativeLayout) findViewById(R.id.mapHeadLinear); // 地图头

		mapToNavigationLayout = (LinearLayout) findViewById(R.id.mapToNavigationLinear);//地图转导航

		trackRecordingButton = (ImageButton) findViewById(R.id.TrackRecordingBtn);//轨迹记录

		trackTakePhotoButton = (ImageButton) findViewById(R.id.TrackRecordingTakePhoto);//轨迹记录照相

		outputTextView = (TextView) findViewById(R.id.tvOutput);
		resetButton = (Button) findViewById(R.id.BtnReset);
		startButton = (Button) findViewById(R.id.BtnStart);
		saveButton = (Button) findViewById(R.id.BtnSave);

		mapRelativeLayout = (RelativeLayout) findViewById(R.id.mapRelative); // 地图容器
		mapTopImgLayout = (LinearLayout) findViewById(R.id.mapTopImg);
		// 设置右下方按钮宽高
		params = (RelativeLayout.LayoutParams) rightDownButton.getLayoutParams();
		// Side controls are sized in dp so they scale with density: the bottom-right button is 104
		// by 97 dp, and the right column is 110 dp wide.
		params.alignWithParent = true;
		params.width = DensityUtil.dipToPx(this, 104);
		params.height = DensityUtil.dipToPx(this, 97);
		rightDownButton.setLayoutParams(params);
		// 设置右方布局宽度
		params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		params.alignWithParent = true;
		params.width = DensityUtil.dipToPx(this, 110);
		rightLayout.setLayoutParams(params);

		// 设置图片宽高
		llParams = (LinearLayout.LayoutParams) locationButton.getLayoutParams();
		// Every side button is 98 by 92 dp except upButton, which is 98 by 60 dp.
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		locationButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) mapTypeButton
				.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		mapTypeButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) noShowButton.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		noShowButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) noShowUserButton
				.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		noShowUserButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) compassButton.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		compassButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) showColorButton
				.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		showColorButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) downloadButton.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		downloadButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) fullButton.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		fullButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) loadUserButton.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 92);
		loadUserButton.setLayoutParams(llParams);

		llParams = (LinearLayout.LayoutParams) upButton.getLayoutParams();
		llParams.width = DensityUtil.dipToPx(this, 98);
		llParams.height = DensityUtil.dipToPx(this, 60);
		upButton.setLayoutParams(llParams);

		// 设置点击处理程序
		rightDownButton.setOnClickListener(new MyMapToggleListener2(this));
		// Each listener is built with this activity so it can call back into the show, toggle and
		// hook methods.
		locationButton.setOnClickListener(new MyMapLListener(this));
		mapTypeButton.setOnClickListener(new MyMapWListener(this));
		noShowButton.setOnClickListener(new MyMapMListener(this));
		noShowUserButton.setOnClickListener(new MyMapNListener(this));
		compassButton.setOnClickListener(new MyMapOListener(this));
		showColorButton.setOnClickListener(new MyMapPListener(this));
		downloadButton.setOnClickListener(new MyMapQListener(this));
		fullButton.setOnClickListener(new MyMapRListener(this));
		upButton.setOnClickListener(new MyMapToggleListener(this));

		// The popup view is inflated without a parent, so its root layout params come from the
		// popup window size given next.
		LayoutInflater inflater = (LayoutInflater) (this)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popupwindow_popup, null);

		// Full width and wrap-content height. Being focusable and touchable lets the popup take
		// input, and outside touches are allowed. Three buttons in it get satellite-on,
		// satellite-off and dismiss listeners.
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		Button button = (Button) popupView.findViewById(R.id.btn01);
		button.setOnClickListener(new SatelliteOnListener(this));
		button = (Button) popupView.findViewById(R.id.btn02);
		button.setOnClickListener(new SatelliteOffListener(this));
		button = (Button) popupView.findViewById(R.id.btn04);
		button.setOnClickListener(new DismissDialogListener(this));
	}

	/**
	 * 设置地图顶部图片是否显示
	 *
	 * @param show
	 */

	protected final void setMapTopImgVisible(boolean show) {
		if (show) {
			mapTopImgLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			mapTopImgLayout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * 初始化Map
	 *
	 */

	public void initMap() {
		// Must run after onCreate has set prefs and the content view. The zoom starts at 15,
		// traffic is off, and built-in zoom controls are disabled. The stored googleMap/satellite
		// entry picks the mode: a selected value of 1 turns satellite on, and any other value
		// gives the normal map.
		mapView = (MapView) findViewById(R.id.map); // 获取地图MapView

		mapController = mapView.getController(); // 获取地图控制器

		// 初始化地图
		mapController.setZoom(15);
		mapView.setTraffic(false); // 关闭交通
		mapView.setEnabled(true); // 让MapView可用
		mapView.setClickable(true); // 可点击
		mapView.setBuiltInZoomControls(false); //不使用默认的放大缩小按钮
		// Read state from configuration
		if (prefs.findMapType("googleMap","satellite").getSelected() == 1)
			mapView.setSatellite(true); // 切换到卫星地图
		else
			mapView.setSatellite(false); // 切换到普通交通地图

		// Forces a redraw so the chosen satellite mode appears at once.
		mapView.invalidate(); // 内容重画
	}

	/**
	 * 设置顶部导航层是否显示
	 *
	 * @param show
	 */
	protected final void setHeadLayoutVisible(boolean show) {
		// GONE removes the head bar from layout, so the map area can take its space, unlike
		// INVISIBLE.
		if (show) {
			headLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			headLayout.setVisibility(LinearLayout.GONE);
		}
	}

	protected final void showRightDownButton() {
		rightDownButton.setVisibility(ImageButton.VISIBLE);
	}

	/**
	 * Same GONE/VISIBLE rule as the head bar, applied to the bottom bar.
	 */
	protected final void setBottomLayoutVisible(boolean show) {
		if (show) {
			bottomLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			bottomLayout.setVisibility(LinearLayout.GONE);
		}
	}

	protected final void showMapHead() {
		mapHeadLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * true swaps in the loading background and casts it to AnimationDrawable, so that drawable
	 * must be an animation list. Starting is posted to the button's queue so it runs after the
	 * current UI pass.
	 */
	public final void setLoadingUser(boolean loading) {
		if (loading) {
			loadUserButton.setBackgroundResource(R.drawable.map_member_position_loading_z);
			loadingAnimation = (AnimationDrawable) loadUserButton.getBackground();
			loadUserButton.post(new StartAnimationRunnable(this));
		} else {
			// Stops the animation started by the true branch, then restores the static selected
			// background.
			loadingAnimation.stop();
			loadUserButton.setBackgroundResource(R.drawable.map_loaduser_selected_z);
		}
	}

	protected final void showMapToNavigation() {
		mapToNavigationLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected final void showLocationLayout() {
		locationLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected final void showMapTypeLayout() {
		mapTypeLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected final void showNoShowLayout() {
		noShowLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected final void showCompassLayout() {
		compassLayout.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Required by MapActivity; false reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected final void showFullLayout() {
		fullLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected final void showUpLayout() {
		upLayout.setVisibility(LinearLayout.VISIBLE);
	}

	protected void emptyHookL() {
		// Subclasses can extend
	}

	/**
	 * Flips noShowSelected and swaps the drawable to match: false becomes true with the
	 * show-selected image, and true becomes false with the no-show image.
	 */
	protected void toggleNoShow() {
		if (!noShowSelected) {
			noShowButton.setBackgroundResource(R.drawable.map_show_selected_z);
			noShowSelected = true;
		} else {
			noShowButton.setBackgroundResource(R.drawable.map_no_show_selected_z);
			noShowSelected = false;
		}
	}
	/**
	 * Same flip as toggleNoShow, applied to the user button and noShowUserSelected.
	 */
	protected void toggleNoShowUser() {
		if (!noShowUserSelected) {
			noShowUserButton.setBackgroundResource(R.drawable.map_show_user_selected_z);
			noShowUserSelected = true;
		} else {
			noShowUserButton.setBackgroundResource(R.drawable.map_no_show_user_selected_z);
			noShowUserSelected = false;
		}
	}

	protected void emptyHookO() {
		// Subclasses can extend
	}

	// Empty stub
	protected static void emptyHookP() {

	}

	// Empty stub
	protected static void emptyHookQ() {

	}
	// Empty stub so that subclass can execute code
	protected void onUpClick() {

	}

	// Empty stub so that subclass can execute code
	protected void onTrackRecord() {

	}

	// Empty stub so that subclass can execute code
	protected void onTakePhoto() {

	}

	// Google map chosen in the map mode dialog: subclass reopens its screen
	protected void emptyHookX() {

	}

	// AMap chosen in the map mode dialog
	protected void emptyHookY() {

	}

	// OpenStreetMap chosen in the map mode dialog
	protected void emptyHookZ() {

	}
	/**
	 * requestWindowFeature must come before setContentView. initViews needs screenWidth and
	 * screenDensity, and initMap needs prefs, so these steps must keep their order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature runs after super.onCreate but before setContentView, which the
		// window requires.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题

		// 获得全局对象
		app = (HeadGpsApplication) getApplication(); // 获取全局对象
		// prefs must be set here because initMap reads the stored map type from it.
		prefs = MapStore.getInstance(this);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题

		// initViews takes its sizes from these application values; displayMetrics is filled above
		// but is not read in this class.
		screenDensity = app.getScreenDensityDpi();
		screenWidth = app.getScreenWidthPixels();
		// The layout must be inflated before initViews, whose findViewById calls search it.
		setContentView(R.layout.my_map_z); // 默认界面
		initViews(); // 初始化布局
		initMap();
	}

	/**
	 * gpsOnOffReceiver stays null if onResume never ran, so only a registered receiver is
	 * unregistered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
		if (gpsOnOffReceiver != null) {
			unregisterReceiver(gpsOnOffReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
			// Back is consumed and shows the quit dialog, so the activity does not close directly;
			// other keys return false and are left unhandled here.
			case KeyEvent.KEYCODE_BACK:
				QuitDialog quitDialog = new QuitDialog(MyMap.this);
				quitDialog.showQuitDialog();
				result = true;
				break;

			default:
				result = false;
				break;
		}

		return result;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume so the bottom bar reflects state changed while the screen was
		// away.
		bottomPanel.refresh();
		// 设置GPS状态发生变化的时候收听
		if (gpsOnOffReceiver == null) {
			// The null check keeps repeated resumes from registering a second GPS receiver.
			gpsOnOffReceiver = new ExtrasReceiver(); // 实例化对象
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.service.gps.onoff");
			registerReceiver(gpsOnOffReceiver, filter);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The finish receiver is registered on each start, listening for the FINISH action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kh.headgps.android.action.FINISH");
		registerReceiver(finishReceiver, intentFilter);
		// messageReceiver is null on the first start and after each onStop, so it is fetched and
		// registered again here.
		if (messageReceiver == null) {
			messageReceiver = bottomPanel.getBottomReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			registerReceiver(messageReceiver, filter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Resetting to null after unregistering lets the next onStart register it once more.
		if (bottomPanel != null && messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
	}

	/**
	 * headLayoutVisible alone decides the new state, and both flags are set to its opposite
	 * together before being applied.
	 */
	protected void toggleHeadAndBottom() {
		if (headLayoutVisible) {
			headLayoutVisible = false;
			bottomLayoutVisible = false;
		} else {
			headLayoutVisible = true;
			bottomLayoutVisible = true;
		}
		setHeadLayoutVisible(headLayoutVisible);
		setBottomLayoutVisible(bottomLayoutVisible);
	}

	/**
	 * The right side is hidden and the title and left text are empty. The left button is fetched
	 * after buildLayout and given a listener built with this activity.
	 */
	protected void initUserPanel() {
		userPanel.setShowRight(false);
		userPanel.setTitle("");
		userPanel.setLeftText("");
		userPanel.buildLayout();
		userPanel.getLeftButton().setOnClickListener(
				new FinishActivityListener(this));
	}

	/**
	 * GONE becomes VISIBLE; VISIBLE or INVISIBLE becomes GONE.
	 */
	public final void toggleZongLayout() {
		if (zongLayout.getVisibility() == LinearLayout.GONE) {
			zongLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			zongLayout.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * A top tap and a top selection both toggle the same chat/download layer.
	 */
	protected void onTopClick() {
		toggleZongLayout();
	}

	protected void onTopSelect() {
		toggleZongLayout();
	}
	/**
	 * The dialog is shown first, and its selection is then set from the current map configuration.
	 */
	protected final void showMapModeDialog() {
		MapTypeDialog mapTypeDialog = new MapTypeDialog(MyMap.this);
		mapTypeDialog.setTitle(getString(R.string.SelectMapMode));
		mapTypeDialog .show();

		// MapUtil supplies the current map name and type, which updateSelection uses to mark the
		// active choice.
		MapCenter mapCenter = MapUtil.getMapConfig(this);
		// Initialize selection
		mapTypeDialog.setMapType(mapCenter.getMapName(),
				mapCenter.getMapType());
		mapTypeDialog.updateSelection();

		// When countEnabledMaps reports one or more enabled maps, both Google entries are hidden;
		// at zero they are shown.
		if (prefs.countEnabledMaps() > 0) {
			/* Hide google Maps */
			mapTypeDialog.findButton("googleMap","normal")
					.setVisibility(View.GONE);
			mapTypeDialog.findButton("googleMap","satellite")
					.setVisibility(View.GONE);
		} else {
			/* Show google Maps */
			mapTypeDialog.findButton("googleMap","normal")
					.setVisibility(View.VISIBLE);
			mapTypeDialog.findButton("googleMap","satellite")
					.setVisibility(View.VISIBLE);
		}
		// Set events
		mapTypeDialog.findButton("googleMap","normal")
				.setOnClickListener(new GoogleNormalMapListener(this,mapTypeDialog));
		// All six map-type buttons get listeners that receive both this activity and the dialog,
		// so they can act on the choice and close the dialog.
		mapTypeDialog.findButton("googleMap","satellite")
				.setOnClickListener(new GoogleSatelliteMapListener(this,mapTypeDialog));
		mapTypeDialog.findButton("aMap","normal")
				.setOnClickListener(new AmapNormalMapListener(this,mapTypeDialog));
		mapTypeDialog.findButton("aMap","vector")
				.setOnClickListener(new AmapVectorMapListener(this,mapTypeDialog));
		mapTypeDialog.findButton("openstreetMap","normal")
				.setOnClickListener(new OsmNormalMapListener(this,mapTypeDialog));
		mapTypeDialog.findButton("openstreetMap","cycle")
				.setOnClickListener(new OsmCycleMapListener(this,mapTypeDialog));
		// The button found with null name and type gets the dismiss listener.
		mapTypeDialog.findButton(null, null)
				.setOnClickListener(new DismissMapTypeListener(this,mapTypeDialog));

	}
}
